package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 单变量向量函数的扩展接口。
 * <p>
 * 可分辨的单变量载体函数必须具有导数，即。它必须支持以下语法:
 * <pre>
 *    {@code
 *    DifferentiableUnivariateVectorFunction f = ...;
 *
 *    // 评估函数
 *    double y[] = f.f(0.2)
 *
 *    // 评估向量函数的导数
 *    // 这是雅可比行列式, 但是因为我们对单变量,
 *    // 这是一个矢量递归而不是矩阵递归
 *    UnivariateVectorFunction dFdX = f.derivative();
 *    double dFdXForX0VaqualTo0.2[] = dFdX.f(0.2);
 *    {@code }
 * </pre>
 * </p>
 */
public interface DifferentiableUnivariateVectorFunction extends UnivariateVectorFunction {

  /** get the derivative function.
   * @return derivative function
   */
  UnivariateVectorFunction derivative();

}
