/*
 * Vector whose derived values are computed at most once: first and last nonzero positions are
 * lazily cached, and the row and column matrix views wrap this same vector.
 */
package org.zalnonix.linear

import org.zalnonix.linear.impl._
import scala.reflect.ClassTag

abstract class ImmutableVec[T:LinField:ClassTag] extends Vec[T] {
  override lazy val firstNonZero = super.firstNonZero
  override lazy val lastNonZero = super.lastNonZero
  override val toImmutable = this
  override lazy val toRowMatrix = new RCMat(1, size)
  override lazy val toColumnMatrix = new RCMat(size, 1)

  /**
   * The constructor is private to ImmutableVec, so these views are built only through toRowMatrix
   * and toColumnMatrix.
   */
  class RCMat private[ImmutableVec](val numRows:Int, val numColumns:Int) extends ImmutableMat[T] with VectorToMatAdapter[T] {
    override val underlying = ImmutableVec.this
  }
}
