/*
 * Immutable dense matrix that keeps its elements in one flat array in row order, with a factory
 * that builds it from nested rows.
 */
package org.zalnonix.linear
package immutable

import scala.reflect._

/** A row-packed dense matrix. */
class DenseMat[T:LinField:ClassTag](override val numRows:Int, override val numColumns:Int, items:Array[T])
		extends ImmutableMat[T] {
	/**
	 * Element (row, col) sits at row * numColumns + col, so in a 2x3 matrix (1, 2) reads index 5.
	 */
	override def apply(row:Int,col:Int) = items(row * numColumns + col)
}

object DenseMat extends MatFactory {
	type MatType[T] = DenseMat[T]
	override def apply[T:LinField:ClassTag](items:TraversableOnce[TraversableOnce[T]]) = {
		// TODO: make single-pass
		val rows = items.toSeq
		// The column count is taken from the first row, and an empty input gives a 0x0 matrix.
		new DenseMat[T](rows.size, rows.headOption.map(_.size).getOrElse(0), rows.flatten.toArray)
	}
}
