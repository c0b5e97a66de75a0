/*
 * Mutable vector over an array, where reads and writes use the same array and the factory copies
 * its input into a new one.
 */
package org.zalnonix.linear
package mutable

import scala.reflect._

/** A mutable, packed vector backed by an array. */
class DenseVec[T:LinField:ClassTag](items:Array[T])
		extends MutableVec[T] {
	override val size = items.size
	override def apply(idx:Int) = items(idx)
	/**
	 * The size stays fixed, and a write outside 0 until size throws the array's index exception.
	 */
	override def update(idx:Int,value:T) = items(idx) = value
}

object DenseVec extends VecFactory {
	type VecType[T] = DenseVec[T]
	def apply[T:LinField:ClassTag](items:TraversableOnce[T]) =
		new DenseVec(items.toArray)
}
