package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 单变量实值函数的扩展接口。
 * <p>
 * 差异化单变量矩阵函数必须有导数，即。它必须支持以下语法:
 * <pre>
 *    {@code
 *    double f(double[] point);
 *
 *    // 评估函数
 *    DifferentiableUnivariateMatrixFunction f = ...;
 *    double y = f.f(0.2)
 *
 *    // 评估函数导数
 *    UnivariateMatrixFunction dFdX = f.derivative();
 *    double dFdXForX0VaqualTo0.2[][] = dFdX.f(0.2);
 *    {@code }
 * </pre>
 *
 * 所有行必须具有相同的维度，和所有列。换句话说，所有的元素表{@code dFdX} 必须具有相同的尺寸，和这个维度
 * 可以是和{@code Y}，不同的{@code Y}。
 */
public interface DifferentiableUnivariateMatrixFunction extends UnivariateMatrixFunction {

  /** get the derivative function.
   * @return derivative function
   */
  UnivariateMatrixFunction derivative();

}
