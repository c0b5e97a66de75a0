/*
 * Square identity matrix that stores nothing and works out each element from its indices, using
 * the field's one and zero.
 */
package org.zalnonix.linear
package immutable

import scala.reflect._
import org.scalactic.TripleEquals._

/** An identity matrix. */
class IdentityMat[T:LinField:ClassTag](rc:Int)
		extends ImmutableMat[T] {
	override val numRows = rc
	override val numColumns = rc
	override def apply(row:Int,col:Int):T = if(row === col) linField.one else linField.zero
	/**
	 * An identity matrix equals its own transpose, so it returns itself.
	 */
	override lazy val transpose:Mat[T] = this
}

object IdentityMat {
	def apply[T:LinField:ClassTag](rc:Int) =
		new IdentityMat[T](rc)
}
