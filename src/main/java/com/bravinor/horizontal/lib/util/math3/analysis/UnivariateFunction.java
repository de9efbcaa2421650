package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 表示单变量实值函数的接口，它是将实变量转换成单个实数的函数。
 */
public interface UnivariateFunction {

    /**
     * 计算单变量函数的值。
     * @param x 要解析的点
     * @return 函数的值
     */
    double value(double x);

}
