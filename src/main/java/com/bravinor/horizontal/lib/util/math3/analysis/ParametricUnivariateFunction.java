package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 参数化单变量函数接口。
 */
public interface ParametricUnivariateFunction {

    /**
     * 计算单变量函数的值，
     * 给定参数和{@link #gradient（double，double [])梯度}的值。
     * @param x 要解析的值
     * @param parameters 函数的参数
     * @return 单变量函数在指定的{@code x}及其参数
     */
    double value(double x, double ... parameters);

    /**
     * 计算单变量函数的{@link #value（double，double ...）价值}的等级
     * 相对于函数的参数。
     * @param x 要解析的值
     * @param parameters 函数的参数
     * @return 函数的{@link #value（double，double ...）价值}的等级，而是
     * 计算对{@code parameters}
     */
    double[] gradient(double x, double ... parameters);

}
