package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 单变量实值函数的扩展接口。
 * <p>
 *  可分辨的单变量函数必须具有导数，即。它必须支持以下语法:
 * <pre>
 *    double f(double[] point);
 *    {@code
 *    DifferentiableMultivariateFunction f = ...;
 *
 *    // 评估函数
 *    double y = f.f(new double[] { 0.2 })
 *
 *    // 评估函数导数
 *    UnivariateFunction dFdX = f.derivative();
 *    double dFdX0ForX0VaqualTo0.2 = dFdX0.f(0.2);
 *    {@code }
 * </pre>
 * </p>
 */
public interface DifferentiableUnivariateFunction extends UnivariateFunction {

  /** get the derivative function.
   * @return derivative function
   */
  UnivariateFunction derivative();

}
