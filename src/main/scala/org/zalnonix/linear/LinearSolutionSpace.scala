/*
 * Wraps an affine space as a linear-system result, passing dimension, coefficient combinations and
 * the printed equation through to it.
 */
package org.zalnonix.linear

case class LinearSolutionSpace[T](space: AffineSpace[T]) extends LinearSystemSolution[T] {
  val dimension = space.dimension
  
  def linearCombination(coeffs: T*): Vec[T] = linearCombination(coeffs)
  def linearCombination(coeffs: Traversable[T]): Vec[T] =
    space.linearCombination(coeffs)
  
  override def toString = {
    val tpe = space.u.typeName
    s"SolutionSpace[$tpe,dim=${space.dimension}] = ${space.equationString}"
  }
}
