package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 将实变量映射到实向量的单变量实值函数的接口。
 * 微分式单变量向量函数的导数的值
 * {@link DifferentiableUnivariateVectorFunction 可分性}
 * 是一个例子。
 */
public interface UnivariateVectorFunction {

    /**
     * 计算单变量载体函数的值。
     * @param x 要解析的点
     * @return 函数的值
     */
    double[] value(double x);

}
