/*
 * Reduces a matrix to row echelon form by Gaussian elimination, choosing as pivot the row with the
 * largest absolute entry in each column, and on request to reduced row echelon form. The companion
 * apply builds an instance and computes the echelon form at once. The getters recompute only when
 * their cached Option fields are empty. Alongside the echelon form it records a transform matrix,
 * made by applying each row operation to identity rows, and a map from each original row to its
 * output position. The reduced form is derived from the cached echelon form.
 */
package org.zalnonix.linear.algo

import scala.reflect.ClassTag
import scala.collection.mutable
import org.zalnonix.linear._
import org.scalactic.TripleEquals._

class GaussianElimination[T] private (inMat: Mat[T]) {
  implicit private val linField: LinField[T] = inMat.linField
  implicit private val classTag: ClassTag[T] = inMat.classTag

  private var echelonTransformMatrix: Option[Mat[T]] = None
  private var echelonFormMatrix: Option[Mat[T]] = None
  private var rowSwaps: IndexedSeq[Int] = IndexedSeq.empty
  private var reducedRowEchelonFormMatrix: Option[Mat[T]] = None

  def getEchelonTransformMatrix = {
    calculateEchelonForm()
    echelonTransformMatrix.get
  }

  def getEchelonForm = {
    calculateEchelonForm()
    echelonFormMatrix.get
  }

  def getReducedRowEchelonForm = {
    calculateReducedRowEchelonForm()
    reducedRowEchelonFormMatrix.get
  }

  /**
   * Stays empty until the echelon form has been computed, which apply does up front.
   */
  def getRowSwaps = rowSwaps

  private def calculateEchelonForm() {
    if (echelonTransformMatrix.isEmpty || echelonFormMatrix.isEmpty) {
      // swaps(i) becomes the output position of input row i; for example, if row 2 is the first
      // pivot then swaps(2) = 0.
      val swaps = Array.fill(inMat.numRows)(0)
      // The set is ordered by original row index, so ties and leftover rows keep input order.
      val activeSet = mutable.SortedSet((for ((row, idx) <- inMat.rows.zipWithIndex) yield new RowEnt(idx, row)): _*)
      // row index -> accumulated transformation row, starting from the identity
      val preTrans = mutable.HashMap((Mat.identity[T](inMat.numRows).rows.zipWithIndex.map { case (row, idx) => idx -> row }): _*)
      val transMat = mutable.Queue[Vec[T]]()
      val newRows = mutable.Queue[Vec[T]]()

      for (colIdx <- 0.until(inMat.numColumns)) {
        val nonZero = findNonZeros(activeSet, colIdx)

        if (nonZero.nonEmpty) {
          // On equal absolute values maxBy keeps the first candidate, which is the lowest row
          // index.
          val pivot = findPivot(nonZero, colIdx)
          activeSet -= pivot
          swaps(pivot.idx) = newRows.size
          newRows.enqueue(pivot.row)
          transMat.enqueue(preTrans(pivot.idx))

          for (nz <- nonZero if nz !== pivot) {
            val multiple = linField.findMultiplier(pivot.row(colIdx), nz.row(colIdx))
            val mulPivot = pivot.row * multiple
            val nP = (nz.row - mulPivot).toList
            // Sets the pivot column to exactly zero instead of keeping the computed difference.
            nz.row = Vec(nP.take(colIdx) ++ (linField.zero :: nP.drop(colIdx + 1)))
            // Applies the same operation to this row's transform row so the transform stays in
            // step with the row.
            preTrans(nz.idx) = preTrans(nz.idx) - multiple * preTrans(pivot.idx)
          }
        }
      }

      // By now every column has been cleared in these rows, and they go last in index order.
      for (row <- activeSet) {
        swaps(row.idx) = newRows.size
        newRows.enqueue(row.row)
        transMat.enqueue(preTrans(row.idx))
      }

      echelonTransformMatrix = Some(Mat[T](transMat))
      echelonFormMatrix = Some(Mat[T](newRows))
      rowSwaps = swaps.toIndexedSeq
    }
  }
  private def calculateReducedRowEchelonForm() {
    if (reducedRowEchelonFormMatrix.isEmpty) {
      // make sure this is calculated
      calculateEchelonForm()

      val rows = Array(echelonFormMatrix.get.rows: _*)

      // Walks the rows bottom-up, scales each leading entry, then clears that column in every
      // other row.
      for (i <- (inMat.numRows - 1) to 0 by -1) {
        val pivot = rows(i)
        pivot.firstNonZero match {
          case None => /* row is all zeros, ignore */
          case Some(eIdx) =>
            val mul = linField.findMultiplier(pivot(eIdx), linField.one)

            rows(i) = pivot * mul

            // now reduce all other rows using the pivot
            for (j <- (inMat.numRows - 1) to 0 by -1 if i !== j) {
              val cand = rows(j)
              if (cand(eIdx) !== linField.zero) {
                val mul2 = linField.findMultiplier(pivot(eIdx), cand(eIdx))
                rows(j) = rows(j) - mul2 * pivot
              }
            }
        }
      }
      reducedRowEchelonFormMatrix = Some(Mat[T](rows))
    }
  }

  /**
   * Equality, hashing and order use only idx, so mutating row leaves the row's place in the sorted
   * set unchanged.
   */
  private class RowEnt(val idx: Int, var row: Vec[T]) extends Ordered[RowEnt] {
    override def compare(that: RowEnt): Int = idx.compare(that.idx)
    override def equals(that: Any) = that match {
      case re: RowEnt => idx === re.idx
      case _ => false
    }
    override def hashCode = idx.hashCode
    override def toString = s"R $idx = $row"
  }

  private def findNonZeros(activeSet: Traversable[RowEnt], colIdx: Int): Seq[RowEnt] =
    activeSet.filter(_.row(colIdx) !== linField.zero).toSeq

  private def findPivot(cand: Traversable[RowEnt], colIdx: Int): RowEnt =
    cand.maxBy(r => linField.abs(r.row(colIdx)))
}

object GaussianElimination {
  def apply[T](in: Mat[T]): GaussianElimination[T] = {
    val ge = new GaussianElimination[T](in)
    ge.calculateEchelonForm()
    ge
  }
}
