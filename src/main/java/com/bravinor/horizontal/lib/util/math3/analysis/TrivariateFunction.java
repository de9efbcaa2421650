package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 接口表示三变量实值函数，是将三个实变量转换成单个实数的函数。
 */
public interface TrivariateFunction {

    /**
     * 计算三变量函数的值。
     * @param x 要修剪的第一个变量
     * @param y 要修改的第二个变量
     * @param z 要修改的第三个变量
     * @return 合成函数的值
     */
    double value(double x, double y, double z);

}
