package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 将点映射到实数矩阵的实数多方程函数的接口。
 * {@link DifferentiableMultivariateVectorFunction#jacobian() 雅可比} 可分辨函数的逆函数的值
 * 是一个例子。
 */
public interface MultivariateMatrixFunction {

    /**
     * 计算多变量矩阵函数的值。
     * @param point 实数的点数组
     * @return 函数的值实数矩阵
     * @throws IllegalArgumentException 如果输入的点有错的尺寸或维度
     */
    double[][] value(double[] point) throws IllegalArgumentException;

}
