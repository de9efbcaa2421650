package com.bravinor.horizontal.lib.util.math3.analysis;

/**
 * 一个标量多方向函数的扩展接口。
 * <p>
 * 差异化多变量函数必须具有在其自变量的子集中的偏导数，即。它必须支持以下语法:
 * <pre>
 *    double f(double[] point);
 *    {@code
 *    MultivariateDifferentiableFunction f = ...;
 *
 *    // 评估函数
 *    double y = f.f(new double[] { 0.2 })
 *
 *    // 评估函数偏导
 *    MultivariateFunction dFdX0 = f.partialDerivative(0);
 *    double dFdX0ForX0VaqualTo0.2 = dFdX0.f(new double[] { 0.2 });
 *    MultivariateFunction dFdX0dX1 = dFdX0.partialDerivative(1);
 *    double dFdX0dX1ForX0EqualTo0ANDX1EqualTo0 = dFdX0dX1.f(new double[] {0.2, 0.3});
 *    {@code }
 * </pre>
 * </p>
 * <p>
 * Gradient 是偏导数的特定条件:
 * <pre>
 *    {@code
 *    // 创建梯度
 *    MultivariateVectorFunction gradient = f.gradient();
 *
 *    // 在给定点评估梯度
 *    double grad[] = gradient.f(new double[] { x[0], x[1], x[2], ... });
 *    {@code }
 * </pre>
 * </p>
 */
public interface DifferentiableMultivariateFunction extends MultivariateFunction {

  /** get the partial derivative with respect ot one variable.
   * @param k index of the variable in which we are partially interested
   * (counting from 0)
   * @return partial derivative with respect ot the k<sup>th</sup> variable
   */
  MultivariateFunction partialDerivative(int k);

  /** get the function gradient.
   * @return function gradient
   */
  MultivariateVectorFunction gradient();

}
