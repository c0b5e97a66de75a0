package org.zalnonix.linear

import org.scalactic._
import TripleEquals._

import scala.reflect.ClassTag

/** A basis of a vector space is a linear independent set of vectors. Any vector of the vector space can be expressed
  * as a linear combination of basis elements.
  *
  * @param basis the basis vectors
  */
case class Basis[T: LinField: ClassTag] private (basis: IndexedSeq[Vec[T]])
  extends Traversable[Vec[T]] {

  /** The dimension of the vector space spanned by this basis. */
  val dimension: Int = basis.size
 
  /** @return Returns this basis in reduced row echelon form.
    * The reduced row echelon basis is unique:
    *  - Every pivot is 1.
    *  - The pivot is strictly to the right of the pivot of the row above it.
    *  - The pivot is the only nonzero entry in its column.
    */
  lazy val reducedBasis: Basis[T] = {
    val m = Mat(basis)
    val (s, _) = m.reducedRowEchelonForm
    new Basis[T](s.rows.map(_.toImmutable).toIndexedSeq)
  }

  /** Returns a linear combination of the basis elements.
    * Useful when working with coordinates: `Vec(1, 2) col => v.b0 + 2*v.b1`
    *
    * @param coeffs Coefficients for the linear combination, has to match the size of the basis
    * @return The linear combination `coeffs(0) * basis(0) + coeffs(1) * basis(1) + ...`
    */
  def linearCombination(coeffs: T*): Vec[T] = linearCombination(coeffs)

  /** Returns a linear combination of the basis elements.
    * Useful when working with coordinates: `Vec(1, 2) col => v.b0 + 2*v.b1`
    *
    * @param coeffs Coefficients for the linear combination, has to match the size of the basis
    * @return The linear combination `coeffs(0) * basis(0) + coeffs(1) * basis(1) + ...`
    */
  def linearCombination(coeffs: Traversable[T]): Vec[T] = {
    val seq = coeffs.toSeq
    // Checked up front because zip would silently drop extra coefficients or basis vectors.
    if(seq.size !== basis.size) throw new IllegalArgumentException(s"Wrong number of coefficients")
    // Pairs by position, e.g. coeffs (1, 2) give 1*b0 + 2*b1.
    val mul = for((coeff, vec) <- seq zip basis) yield coeff * vec
    mul.reduce(_ + _)
  }

  override def foreach[U](f: (Vec[T]) => U): Unit =
    basis.foreach(f)

  override def toString(): String = {
    val name = getClass.getSimpleName
    val tpe = implicitly[ClassTag[T]].runtimeClass.getSimpleName
    val bs =
      basis.map(_.dataToString).mkString(", ")
    s"$name[$tpe]($dimension)($bs)"
  }
}

object Basis {
  /** Constructs a basis from the given vectors, using the default (no) [[InnerProductSpace]].
    * The basis will consist of a linear independent subset of the given vectors.
    */
  def apply[T: LinField: ClassTag](vectors: Vec[T]*): Basis[T] =
    // The type ascription picks the Traversable overload; without it this varargs call would
    // resolve to itself and recurse.
    apply(vectors : Traversable[Vec[T]])

  /** Constructs a basis from the given vectors. If an [[InnerProductSpace]] is given, a QR decomposition is used
    * to select the independent vectors. Otherwise the basis will consist of a linear independent subset
    * of the given vectors.
    */
  def apply[T: LinField: ClassTag](vectors: Traversable[Vec[T]])(implicit ips: InnerProductSpace[T] = null): Basis[T] =
    // ips defaults to null, so when no InnerProductSpace is in implicit scope Option yields None
    // and the row-subset path runs.
    Option(ips) match {
      case Some(_) =>
        val m = Mat.fromColumns(vectors.map(_.toImmutable))
        val (q, _) = m.qrDecomposition
        // reduce QR matrix to independent columns
        val nonNull = q.columns.zipWithIndex.filterNot(_._1.isZero).map(_._2).toIndexedSeq
        // Indices of nonzero Q columns pick the caller's original vectors from m, not Q's columns;
        // a zero column in Q marks an input dependent on earlier ones.
        new Basis[T](nonNull.map(i => m.column(i)))
      case None =>
        val m = Mat(vectors.map(_.toImmutable))
        new Basis[T](m.linearIndependentRowSubset)
    }

  /** Assumes independence, does not check for that. */
  private[linear] def fromBasis[T: LinField: ClassTag](basis: IndexedSeq[Vec[T]]): Basis[T] = {
    // Callers must pass independent vectors; otherwise dimension overstates the spanned space.
    new Basis[T](basis.map(_.toImmutable))
  }
}
