/*
 * Immutable vector that wraps an array, with a factory that copies any traversable into a new
 * array.
 */
package org.zalnonix.linear
package immutable

import scala.reflect._

/** A dense vector backed by an array. */
class DenseVec[T:LinField:ClassTag](items:Array[T])
		extends ImmutableVec[T] {
	/**
	 * The size is fixed by the array given at construction.
	 */
	override val size = items.size
	override def apply(idx:Int) = items(idx)
}

object DenseVec extends VecFactory {
	type VecType[T] = DenseVec[T]
	def apply[T:LinField:ClassTag](items:TraversableOnce[T]) =
		new DenseVec(items.toArray)
}
