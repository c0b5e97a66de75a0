/*
 * Defines a matrix over a field type whose entries are read only through apply(row, col), with
 * arithmetic, shape tests, solving, subspace bases and inverse all built on that accessor and on
 * the LinField operations. Element-wise results and products are rebuilt through factory, which by
 * default is the companion object and yields an immutable dense matrix. Row and column vectors are
 * views that read back through the parent's apply. ImmutableMat caches derived results in lazy
 * vals and shares one Gaussian elimination run, while MutableMat only adds update, so its derived
 * results are recomputed on each call.
 */
package org.zalnonix.linear

import org.scalactic.TripleEquals._
import org.zalnonix.linear.algo.{GramSchmidt, ReducedRowEchelonSolver, GaussianElimination}
import immutable.IdentityMat

import scala.reflect.ClassTag

sealed abstract class Mat[T: LinField: ClassTag]
  extends Traversable[T] {
  val linField: LinField[T] = implicitly[LinField[T]]
  val classTag: ClassTag[T] = implicitly[ClassTag[T]]
  /**
   * Every element-wise result and every matrix product is built through this, so overriding it
   * changes the type they return.
   */
  def factory: MatFactory = Mat
  def vectorFactory: VecFactory = Vec
  val numRows: Int
  val numColumns: Int
  /**
   * A def, so it reads numRows and numColumns as they are set, also where a subclass body sets them.
   */
  override def size: Int = numRows*numColumns
  def apply(row: Int, col: Int): T
  def transpose: Mat[T] = Transpose(this)

  /**
   * The result has this matrix's shape, and that(i, j) is read at each index of this.
   */
  def + (that: Mat[T]): Mat[T] =
    mapWithIndexes{ (i, j) => linField.add(_, that(i, j)) }
  def + (that: T): Mat[T] =
    map{ linField.add(_, that) }
  def - (that: Mat[T]): Mat[T] =
    mapWithIndexes{ (i, j) => linField.sub(_, that(i, j)) }
  def - (that: T): Mat[T] =
    map{ linField.sub(_, that) }
  def * (that: T): Mat[T] =
    map{ linField.mul(_, that) }
  def * (that: Vec[T]): Vec[T] = {
    if (numColumns !== that.size) {
      throw Error.IncompatibleForVecMul(this, that)
    }
    // Entry i is the sum of row i times the vector, and reduce throws on an empty range, so zero
    // columns fail here.
    val data = for (i <- 0 until numRows) yield {
      (0 until numColumns).map { j => linField.mul(this(i, j), that(j)) }.reduce{ linField.add(_, _) }
    }
    vectorFactory.apply(data)
  }
  def * (that: Mat[T]): Mat[T] = {
    if (numColumns !== that.numRows) {
      throw Error.IncompatibleForMatMul(this, that)
    }
    // Example: a 2x3 times a 3x4 gives a 2x4, and each entry sums three products.
    val data = for {
      newRow <- 0 until numRows
    } yield {
      for {
        newCol <- 0 until that.numColumns
      } yield {
        (0 until that.numRows).map { i => linField.mul(this(newRow, i), that(i, newCol)) }
          .reduce { linField.add(_, _) }
      }
    }
    factory.apply(data)
  }

  /**
   * A view rather than a copy: it reads through this matrix's apply, so on a MutableMat it shows
   * later updates.
   */
  def column(index: Int): Vec[T] = new ColVec(index)
  def columns: Seq[Vec[T]] = (0 until numColumns).map(column)

  def row(index: Int): Vec[T] = new RowVec(index)
  def rows: Seq[Vec[T]] = (0 until numRows).map(row)

  def isZero: Boolean = forall { _ === linField.zero }
  def isIdentity: Boolean = if (numColumns !== numRows) false else {
    val i = IdentityMat[T](numColumns)
    i === this
  }
  def isColumnEchelon: Boolean = transpose.isRowEchelon
  def isRowEchelon: Boolean = {
    // The fold carries the last leading column, starting at -1. A zero row sets it to numColumns,
    // so any non-zero row after it fails. Example with 3 columns: leading entries 0 and 2, then a
    // zero row, give (0,true), (2,true), (3,true).
    rows.foldLeft((-1, true)) { case ((pos, truth), row) =>
      row.firstNonZero match {
        case Some(newPos) => (newPos, truth && newPos > pos)
        case None => (numColumns, truth)
      }
    }._2
  }

  def echelonForm: (Mat[T], Mat[T]) = {
    val g = GaussianElimination(this)
    (g.getEchelonForm, g.getEchelonTransformMatrix)
  }
  def reducedRowEchelonForm: (Mat[T], IndexedSeq[Int]) = {
    val g = GaussianElimination(this)
    (g.getReducedRowEchelonForm, g.getRowSwaps)
  }

  def qrDecomposition(implicit ips: InnerProductSpace[T]): (Mat[T], Mat[T]) = {
    val g = GramSchmidt(this)
    (g.getQ, g.getR)
  }

  def solveFor(y: Vec[T]): LinearSystemSolution[T] = {
    // True only for a square matrix whose row i has its first non-zero entry at column i, so every
    // diagonal entry is non-zero and back substitution has a unique answer.
    if (isUpperTriangular && numRows === numColumns) {
      UniqueLinearSolution(triangularSolveFor(y))
    } else {
      // Every other shape, and any zero on the diagonal, goes to the reduced-row-echelon solver,
      // which may return a non-unique kind of solution.
      ReducedRowEchelonSolver(this, y).solution
    }
  }

  /**
   * The solution starts all zero, so the dot with row i counts only entries already solved below
   * i. Example: [[2,1],[0,4]] with y=(5,8) gives x1=8/4=2, then x0=(5-1*2)/2=1.5.
   */
  def triangularSolveFor(y: Vec[T]): Vec[T] = {
    val solution = mutable.DenseVec.zero[T](numColumns)
    // back substitution, starting from the last row
    for (i <- (y.size-1) to 0 by -1) {
      val prevXs = solution.dot(rows(i))
      val residual = linField.sub(y(i), prevXs)
      solution(i) = linField.div(residual, this(i, i))
    }
    solution.toImmutable
  }

  def leastSquaresSolveFor(y: Vec[T]): Vec[T] = {
    // Any solution kind other than a unique one is turned into an exception.
    ataLeastSquaresSolveFor(y) match {
      case UniqueLinearSolution(x) => x
      case other: LinearSystemSolution[T] => throw Error.LeastSquaresFailed(other)
    }
  }

  /**
   * Solves the normal equations AᵀA x = Aᵀy through solveFor.
   */
  def ataLeastSquaresSolveFor(y: Vec[T]): LinearSystemSolution[T] = {
    val at = transpose
    val ata = at * this
    val c = at * y
    ata.solveFor(c)
  }

  def qrLeastSquaresSolveFor(y: Vec[T])(implicit ips: InnerProductSpace[T]): Vec[T] = {
    val (q, r) = qrDecomposition
    val c = q.transpose * y
    // Solves R x = Qᵀy by back substitution on r.
    r.triangularSolveFor(c)
  }

  /**
   * Rank-nullity: the rank is the column count less the null space dimension.
   */
  def rank: Int = numColumns - nullity

  def nullity: Int = this.nullSpace.dimension

  def nullSpace: Basis[T] = {
    // rows of the transform matrix that produce zero rows in the echelon form of the transpose
    val (u, m) = this.transpose.echelonForm
    // Indexes of all-zero rows of u, in order; the same rows of m form the basis.
    val nullRowIndexes = u.rows.zipWithIndex.filter(_._1.isZero).map(_._2)
    val basis = for (row <- nullRowIndexes) yield m.row(row)
    Basis.fromBasis(basis.toIndexedSeq)
  }

  def rowSpace: Basis[T] = {
    // The non-zero rows of the reduced row echelon form span the row space.
    val basis = reducedRowEchelonForm._1.rows.filter(!_.isZero)
    Basis.fromBasis(basis.toIndexedSeq)
  }
  def columnSpace: Basis[T] = this.transpose.rowSpace

  def linearIndependentRowSubset: IndexedSeq[Vec[T]] = {
    val g = GaussianElimination(this)
    val u = g.getEchelonForm
    // getRowSwaps maps each row of this matrix to its place in u
    val nonNullRowIndexes = (0 until numRows).filterNot(i => u.row(g.getRowSwaps(i)).isZero)
    // Returns this matrix's own rows in their original order, not the echelon rows.
    nonNullRowIndexes.map(row).toIndexedSeq
  }
  def linearIndependentColumnSubset: IndexedSeq[Vec[T]] = this.transpose.linearIndependentRowSubset

  /**
   * Throws before any work unless the matrix is square with nullity 0. It then reduces [A | I] and
   * keeps the right half; for a 2x2 the augmented matrix is 2x4 and its first 2 columns are
   * dropped.
   */
  def inverse: Mat[T] = {
    if (!isInvertible) {
      throw Error.MatrixNotInvertible
    }

    val identity = Mat.identity[T](numColumns)
    val augmented = Mat.fromColumns(columns ++ identity.columns)
    val (rref, _) = augmented.reducedRowEchelonForm
    Mat.fromColumns(rref.columns.drop(numColumns))
  }

  /**
   * Stricter than zeros below the diagonal: each row i must lead at column i, so a zero row or a
   * zero diagonal entry fails. Example: [[1,2],[0,0]] gives false.
   */
  def isUpperTriangular: Boolean = {
    val truths = for (i <- 0 until numRows) yield {
      row(i).firstNonZero === Some(i)
    }
    truths.forall { _ === true }
  }
  def isLowerTriangular: Boolean = {
    val truths = for (i <- 0 until numRows) yield {
      row(i).lastNonZero === Some(i)
    }
    truths.forall { _ === true }
  }
  def isDiagonal: Boolean = {
    // Both together mean each row i has its only non-zero entry at column i.
    isLowerTriangular && isUpperTriangular
  }
  def isInvertible: Boolean = (numColumns === numRows) && (nullity === 0)

  def frobeniusNorm(implicit ips: InnerProductSpace[T]): T = ips.frobeniusNorm(this)

  /**
   * The function ignores the indexes and maps every entry the same way.
   */
  def map[U: LinField : ClassTag](f: T => U): Mat[U] = mapWithIndexes((i, j) => f)
  def mapWithIndexes[U: LinField : ClassTag](f: (Int, Int) => (T => U)): Mat[U] = {
    val data = for (i <- 0 until numRows) yield {
      for (j <- 0 until numColumns) yield {
        f(i, j)(this(i, j))
      }
    }
    factory.apply(data)
  }

  override def foreach[U](f: T => U): Unit = {
    for (row <- 0 until numRows; col <- 0 until numColumns) {
      f(this(row, col))
    }
  }

  /**
   * The type argument is erased, so any Mat matches. Shapes must agree and entries are compared
   * with ===.
   */
  override def equals(that: scala.Any): Boolean = that match {
    case m: Mat[T] => {
      (numRows === m.numRows) && (numColumns === m.numColumns) &&
        (0 until numRows).forall { i =>
          (0 until numColumns).forall { j =>
            this(i, j) === m(i, j)
          }
        }
    }
    case _ => false
  }
  /**
   * The sum of entry hashes ignores their positions, so matrices that are equal entry by entry
   * hash alike. The Int sum wraps on overflow.
   */
  override def hashCode(): Int = {
    var hash: Int = 0
    for (i <- 0 until numRows; j <- 0 until numColumns) {
      hash += this(i, j).hashCode()
    }
    hash
  }

  /**
   * Shows at most printRows by printColumns entries, each padded to 8 characters, and adds an
   * ellipsis where rows or columns are cut off.
   */
  def dataToString: String = {
    val rowEnd = if (numRows > Mat.printRows) "\n      ..." else ""
    val colEnd = if (numColumns > Mat.printColumns) ", ..." else ""
    val lines = rows.take(Mat.printRows).map {
      row => row.toSeq.take(Mat.printColumns).map {"%8s".format(_)}.mkString(", ") + colEnd
    }
    lines.mkString("\n  ") + rowEnd
  }

  override def toString(): String = {
    val name = this.getClass.getSimpleName
    val tpe = implicitly[ClassTag[T]].runtimeClass.getSimpleName
    s"$name[$tpe]($numRows,$numColumns) = (\n  ${dataToString}\n)"
  }

  class ColVec private[Mat] (colIdx: Int) extends ImmutableVec[T] {
    override def apply(rowIdx: Int): T = Mat.this.apply(rowIdx, colIdx)
    /**
     * Read once, when the view is built.
     */
    override val size: Int = Mat.this.numRows
  }

  class RowVec private[Mat] (rowIdx: Int) extends ImmutableVec[T] {
    override def apply(colIdx: Int): T = Mat.this.apply(rowIdx, colIdx)
    override val size: Int = Mat.this.numColumns
  }
}

/**
 * Abstract base class containing immutable implementations of various
 * derived attributes.
 * @tparam T type of data
 */
abstract class ImmutableMat[T : LinField : ClassTag] extends Mat[T] {
  /**
   * Each lazy val is computed on first access and then reused.
   */
  override lazy val transpose: Mat[T] = Transpose(this)
  override lazy val isRowEchelon: Boolean = super.isRowEchelon
  override lazy val isColumnEchelon: Boolean = super.isColumnEchelon
  /**
   * One elimination run serves both echelonForm and reducedRowEchelonForm.
   */
  private lazy val gaussian = algo.GaussianElimination(this)
  override def echelonForm: (Mat[T], Mat[T]) = (gaussian.getEchelonForm, gaussian.getEchelonTransformMatrix)
  override def reducedRowEchelonForm: (Mat[T], IndexedSeq[Int]) = (gaussian.getReducedRowEchelonForm, gaussian.getRowSwaps)
  override lazy val inverse: Mat[T] = super.inverse
  override lazy val rank: Int = super.rank
  override lazy val nullity: Int = super.nullity
  override lazy val nullSpace: Basis[T] = super.nullSpace
  override lazy val rowSpace: Basis[T] = super.rowSpace
  override lazy val columnSpace: Basis[T] = super.columnSpace
  override lazy val isUpperTriangular: Boolean = super.isUpperTriangular
  override lazy val isLowerTriangular: Boolean = super.isLowerTriangular
  override lazy val isDiagonal: Boolean = super.isDiagonal
}

/**
 * Abstract implementation of mutable matrix type.
 * @tparam T type of data
 */
abstract class MutableMat[T : LinField : ClassTag] extends Mat[T] {
  def update(row: Int, col: Int, value: T): Unit
}

/**
 * The default factory: apply builds an immutable dense matrix from nested rows, and identity
 * builds an IdentityMat.
 */
object Mat extends MatFactory {
  type MatType[T] = Mat[T]
  /**
   * Limits used by dataToString when printing.
   */
  val printRows: Int = 7
  val printColumns: Int = 7
  override def apply[T : LinField : ClassTag](items: TraversableOnce[TraversableOnce[T]]): Mat[T] =
    immutable.DenseMat(items)
  override def identity[T : LinField : ClassTag](rc: Int): Mat[T] = immutable.IdentityMat[T](rc)
}
