package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 将点映射到向量的标量多方向实值函数接口。
 * <p>
 * 差异化多变量函数的{@link DifferentiableMultivariateFunction#gradient() 梯度}的值
 * 是一个例子。
 */
public interface MultivariateVectorFunction {

    /**
     * 计算多变量载体函数的值。
     * @param point  点数组
     * @return 函数的向量的值
     * @throws IllegalArgumentException  如果输入的点有错误的尺寸或维度
     */
    double[] value(double[] point) throws IllegalArgumentException;

}
