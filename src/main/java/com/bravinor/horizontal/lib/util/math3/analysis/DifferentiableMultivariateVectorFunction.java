package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 标量多方向函数接口的扩展。
 * <p>
 * 差异化多变量载体函数必须具有在其自变量的子集中的偏导数，即。它必须支持以下语法:
 * <pre>
 *    double[] f(double[] point);
 *    <p>
 *
 *    {code
 *    DifferentiableMultivariateVectorFunction f = ...;
 *
 *    // 评估函数
 *    double y[] = f.f(double[] new double[] { 0.2 })
 *
 *    // 评估交函数的偏导矩阵
 *    MultivariateMatrixFunction dFdX = f.jacobian();
 *    double dFdXForX0VaqualTo0.2[][] = dFdX.f(new double[] { 0.2 });
 *    {@code }
 * </pre>
 * </p>
 */
public interface DifferentiableMultivariateVectorFunction extends MultivariateVectorFunction {

  /** get the Jacobian function.
   * @return Jacobian function
   */
  MultivariateMatrixFunction jacobian();

}
