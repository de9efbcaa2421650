package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 将点映射到实数的标量多方向实值函数的接口。
 */
public interface MultivariateFunction {

    /**
     * 计算多变量函数的值。
     * @param point 实数的点数组
     * @return 函数的值
     */
    double value(double[] point);

}
