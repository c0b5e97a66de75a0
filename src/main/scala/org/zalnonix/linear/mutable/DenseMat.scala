/*
 * Mutable dense matrix over a flat row-ordered array that can be written in place, with a factory
 * from nested rows and a conversion to an immutable copy.
 */
package org.zalnonix.linear
package mutable

import scala.reflect._

/** A mutable, row-packed dense matrix. */
class DenseMat[T:LinField:ClassTag](override val numRows:Int, override val numColumns:Int, items:Array[T])
		extends MutableMat[T] {
	override def apply(row:Int,col:Int) = items(row * numColumns + col)
	/**
	 * Writes to the same array and offset that apply reads from.
	 */
	override def update(row:Int,col:Int,value:T) = items(row * numColumns + col) = value
	/**
	 * Clones the array so that later updates to this matrix do not change the returned immutable
	 * matrix.
	 */
	def toMat:Mat[T] = new immutable.DenseMat(numRows, numColumns, items.clone)
}

object DenseMat extends MatFactory {
	type MatType[T] = DenseMat[T]
	override def apply[T:LinField:ClassTag](items:TraversableOnce[TraversableOnce[T]]) = {
		// TODO: make single-pass
		val rows = items.toSeq
		new DenseMat[T](rows.size, rows.headOption.map(_.size).getOrElse(0), rows.flatten.toArray)
	}
}
