/*
 * Represents an affine set as offset u plus the span of a basis; points are u plus a basis
 * combination.
 */
package org.zalnonix.linear

import scala.reflect.ClassTag

case class AffineSpace[T: ClassTag](u: Vec[T], basis: Basis[T]) {
  val dimension = basis.dimension

  def linearCombination(coeffs: T*): Vec[T] = linearCombination(coeffs)
  def linearCombination(coeffs: Traversable[T]): Vec[T] =
    u + basis.linearCombination(coeffs)

  def equationString = {
    val vecParts =
      // Parameters are numbered from zero, so a two-vector basis prints t0 and t1.
      for ((v, idx) <- basis.basis.zipWithIndex) yield s"t$idx*${v.dataToString}"

    s"${u.dataToString} + " + (vecParts mkString " + ")
  }

  override def toString = {
    val name = this.getClass.getSimpleName
    val tpe = implicitly[ClassTag[T]].runtimeClass.getSimpleName
    s"$name[$tpe,dim=$dimension] = $equationString"
  }
}
