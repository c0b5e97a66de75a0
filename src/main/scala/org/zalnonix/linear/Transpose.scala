/*
 * Presents a matrix with its rows and columns swapped, without copying. Element, row and column
 * reads are redirected to the wrapped matrix, and transposing again returns that original. The
 * factory picks a mutable view, whose writes land in the original, or an immutable one.
 */
package org.zalnonix.linear

import scala.reflect.ClassTag

/**
 * View of a matrix with its rows and columns swapped.
 */
trait Transpose[T] {
  this: Mat[T] =>

  protected val orig:Mat[T]
  protected val classTag:ClassTag[T]

  override val numRows = orig.numColumns
  override val numColumns = orig.numRows

  /**
   * For example, on a 2×3 original, apply(2, 0) reads orig(0, 2).
   */
  override def apply(row:Int, col:Int) = orig(col, row)

  override def transpose = orig

  override def row(index:Int) = orig.column(index)

  override def rows = orig.columns

  override def column(index:Int) = orig.row(index)

  override def columns = orig.rows

  override def toString(): String = {
    val name = orig.getClass.getSimpleName
    val tpe = classTag.runtimeClass.getSimpleName
    s"Transpose($name[$tpe]($numRows,$numColumns)) = (\n  ${dataToString}\n)"
  }
}

class ImmutableTranspose[T : LinField : ClassTag](protected val orig:ImmutableMat[T]) extends ImmutableMat[T] with Transpose[T] {
  override lazy val transpose = orig
}

class MutableTranspose[T : LinField : ClassTag](protected val orig:MutableMat[T]) extends MutableMat[T] with Transpose[T] {
  override def update(row:Int, col:Int, value:T) = orig(col,row) = value
}

object Transpose {
  /**
   * A matrix that is neither MutableMat nor ImmutableMat matches no case and throws MatchError.
   */
  def apply[T:LinField:ClassTag](orig:Mat[T]): Mat[T] = orig match {
    case mm:MutableMat[T] => new MutableTranspose(mm)
    case im:ImmutableMat[T] => new ImmutableTranspose(im)
  }
}
