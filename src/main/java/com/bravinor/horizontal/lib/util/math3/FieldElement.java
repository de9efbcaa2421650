package com.bravinor.horizontal.lib.util.math3;

/**
 * 公共接口实现域中的元素。
 * <p>
 * 字段元件必须执行的最低要求是:
 * <ul>
     * <li>元件是加法组</li>
     * <li>元素具有乘法逆运算，除零除外</li>
     * <li>指向域中的元素</li>
 *  </ul>
 * </p>
 * <p>
 * 除了必要的方法，一些有用的方法也会被定义，如{@code equals} and{@code hashCode}，字符串转换等
 * </p>
 *
 *
 */
public interface FieldElement<T>  {

    /**
     * 返回此元素加上另一个元素的和。
     * @param a 添加元素
     * @return 和{@code this + a}
     */
    T add(T a);

    /**
     * 返回此元素减去另一个元素的结果。
     * @param a 元素减去
     * @return 差别{@code this - a}
     */
    T subtract(T a);

    /**
     * 返回此元素的相反数
     * @return 这样的一个有{@code 0 = this + additiveInverse}
     */
    T negate();

    /**
     * 返回整数数乘以此元素的结果。
     * @param n 乘数
     * @return {@code n} instances of this element added to each other.
     */
    T multiply(int n);

    /**
     * 返回此元素乘以另一个元素的结果。
     * @param a 乘数
     * @return 产品{@code this * a}
     */
    T multiply(T a);

    /**
     * 返回此元素除以另一个元素的结果。
     * <p>
     *  公共属性如{@code a.divide(b).multiply(b).equals(a)}是通过{@code equals}无法强制执行，但所有
     *  理智的实现应尽量强制执行它。
     * </p>
     * @param a the denominator to divide by
     * @return quotient of {@code this} by {@code a}
     * @exception MathArithmeticException 如果{@code a}是域的零
     */
    T divide(T a);

    /**
     * 返回此元素的倒数。 元素倒数的定义被定义为数字
     * &lt;{@code r}, 使得 {@code this * r = I} where {@code I} is the real field unity.
     * 形式上说, 我们有{@code this == r.reciprocal()} 如果产品{@code r * this}，{@code r * this.reciprocal()},
     * {@code this * r} 和{@code this * this.reciprocal()} 与表现得像{@code I} 这个系统属性
     * 通过{@code equals}或{@code hashCode}无法执行方法，但理智的实现应该尽力加强它。
     * @return 标量反射 {@code this}
     * @exception MathArithmeticException 如果元素是域的零
     */
    T reciprocal();

    /**
     * 返回此元素所属的域。
     * @return 这个字段
     */
    Field<T> getField();

}
