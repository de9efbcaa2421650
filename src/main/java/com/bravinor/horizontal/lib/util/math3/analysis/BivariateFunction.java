package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 接口表示二元实值函数，它是将两个实变元转换为单个实数的函数。
 */
public interface BivariateFunction {

    /**
     * 计算二元函数的值。
     * @param x 要修改的第一个变量
     * @param y 要修改的第二个变量
     * @return 复合函数的值
     */
    double value(double x, double y);

}
