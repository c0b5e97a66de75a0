/*
 * Mixin that lets a vector act as a one-row or one-column matrix by mapping (row, col) to a single
 * vector index.
 */
package org.zalnonix.linear
package impl

import org.scalactic.TripleEquals._

trait VectorToMatAdapter[T] {
	self:Mat[T] =>

	val underlying:Vec[T]

	def apply(row:Int,col:Int) = {
		if((row !== 0) && self.numRows === 1) throw new IndexOutOfBoundsException("Row matrix has only one row")
		if((col !== 0) && self.numColumns === 1) throw new IndexOutOfBoundsException("Column matrix has only one column")
		// In a one-row or one-column matrix the checks leave one index at 0, so their sum is the
		// vector index: (0, 3) reads element 3.
		underlying(row + col)
	}
}
