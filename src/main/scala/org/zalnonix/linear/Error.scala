/*
 * Defines the library's exceptions as Throwable subtypes, one per failing linear-algebra
 * condition, with the case classes carrying the operands their messages quote.
 */
package org.zalnonix.linear

/**
 * Routing getMessage to toString means each case sets its message just by overriding toString.
 */
trait Error extends Throwable { override def getMessage = toString }

object Error {
  case object MatrixNotInvertible extends Error {
    override val toString = "Matrix is not invertible"
  }
  case class IncompatibleVectorSize(vec: Vec[_], need: Int) extends Error {
    override val toString =
      s"Incompatible vector size ${vec.size}, required $need."
  }
  case class IncompatibleForMatMul(m1: Mat[_], m2: Mat[_]) extends Error {
    override val toString = s"Matrix (${m1.numRows} x ${m1.numColumns}) is incompatible with " +
      s"matrix (${m2.numRows} x ${m2.numColumns}) for multiplication"
  }
  case class IncompatibleForVecMul(m: Mat[_], v: Vec[_]) extends Error {
    override val toString = s"Matrix (${m.numRows} x ${m.numColumns}) is incompatible with " +
      s"vector (${v.size}) for multiplication"
  }
  /**
   * sol is typed Any, so whatever result was obtained appears through its own toString.
   */
  case class LeastSquaresFailed(sol: Any) extends Error {
    override val toString = s"Failed finding solution, got $sol"
  }
}
