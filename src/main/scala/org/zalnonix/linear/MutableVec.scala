package org.zalnonix.linear

import org.zalnonix.linear.impl._
import scala.reflect.ClassTag
import org.scalactic.TripleEquals._

/**
 * Vector with random-access read and write.
 */
abstract class MutableVec[T:LinField:ClassTag] extends Vec[T] {
  /**
   * Sets the value at the specified index in this vector.
   */
  def update(idx:Int, value:T):Unit

  /**
   * Not cached, because this vector's contents can still change.
   */
  override def toImmutable = Vec(this)

  /**
   * Writes to these matrix views go back into this vector.
   */
  override lazy val toRowMatrix = new RCMat(1, size)
  override lazy val toColumnMatrix = new RCMat(size, 1)

  class RCMat private[MutableVec](val numRows:Int, val numColumns:Int) extends MutableMat[T] with VectorToMatAdapter[T] {
    override val underlying = MutableVec.this

    def update(row:Int, col:Int, value:T) = {
      // A 1x1 matrix fails both checks for any nonzero row or column.
      if ((row !== 0) && numRows === 1) throw new IndexOutOfBoundsException("Row matrix has only one row")
      if ((col !== 0) && numColumns === 1) throw new IndexOutOfBoundsException("Column matrix has only one column")
      // one of row and col is always zero here, so their sum is the vector index
      MutableVec.this(row + col) = value
    }
  }
}
