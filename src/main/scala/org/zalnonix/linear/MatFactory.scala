/*
 * Builds matrices over any element type with a LinField instance and ClassTag by generating rows
 * and passing them to the abstract apply, which each implementing factory turns into its own
 * MatType; fromColumns returns only Mat.
 */
package org.zalnonix.linear

import org.scalactic.TripleEquals._

import scala.reflect._

trait MatFactory {
  type MatType[T] <: Mat[T]
  def apply[T : LinField : ClassTag](data: TraversableOnce[TraversableOnce[T]]): MatType[T]
  /**
   * The ascription picks the TraversableOnce overload instead of recursing into this varargs one.
   */
  def apply[T : LinField : ClassTag](rows: TraversableOnce[T]*): MatType[T] = apply(rows: TraversableOnce[TraversableOnce[T]])
  
  /**
   * Transposing turns columns into rows, so columns (1,2),(3,4) become rows (1,3),(2,4); columns
   * of unequal length make transpose throw.
   */
  def fromColumns[T : LinField : ClassTag](
    cols: TraversableOnce[TraversableOnce[T]]
  ): Mat[T] = apply(cols.toSeq.transpose)
  
  def fill[T : LinField : ClassTag](rows: Int, cols: Int)(value: T): MatType[T] = {
    val data = for(row <- 0 until rows) yield Seq.fill(cols)(value)
    apply(data)
  }
  
  def zero[T: LinField : ClassTag](rows: Int, cols: Int): MatType[T] = {
    val f = implicitly[LinField[T]]
    fill(rows, cols)(f.zero)
  }
  
  def one[T :LinField : ClassTag](rows: Int, cols: Int): MatType[T] = {
    val f = implicitly[LinField[T]]
    fill(rows, cols)(f.one)
  }
  
  def identity[T :LinField : ClassTag](rc: Int): MatType[T] = {
    val f = implicitly[LinField[T]]
    val data =
      // For rc = 2 the rows are (one, zero) and (zero, one).
      for (row <- 0 until rc)
      yield (for(col <- 0 until rc) yield (if (row === col) f.one else f.zero))
    apply(data)
  }
}
