/*
 * Runs Gram-Schmidt over the columns of a matrix and caches two results: the unnormalized
 * orthogonal columns with the coefficient matrix that rebuilds them, and the normalized Q and
 * rescaled R derived from those. Each getter first calls orthogonalize or normalize, and each of
 * these fills its pair of Option caches only once. normalize reads the orthogonal and triangular
 * caches, so it runs orthogonalize before it reads them. The companion apply builds an instance
 * and orthogonalizes it before returning it.
 */
package org.zalnonix.linear.algo

import org.zalnonix.linear.InnerProductSpace
import org.zalnonix.linear.Mat
import org.zalnonix.linear.Vec

/**
 * Gram-Schmidt orthogonalizer which also allows
 * to retrieve the normalized orthogonal transform as a
 *  QR-decomposition
 */
class GramSchmidt[T : InnerProductSpace] private(inMat: Mat[T]) {
  private implicit val linField = inMat.linField
  private implicit val classTag = inMat.classTag
  private var orthogonal = Option.empty[Mat[T]]
  private var triangular = Option.empty[Mat[T]]
  private var matrixQ = Option.empty[Mat[T]]
  private var matrixR = Option.empty[Mat[T]]

  /**
   * The orthogonal transform of the input matrix
   */
  def getOrthogonal = {
    orthogonalize()
    orthogonal.get
  }

  def getTriangular = {
    orthogonalize()
    triangular.get
  }

  /**
   * The normalized orthogonal transform of the input matrix
   */
  def getQ = {
    normalize()
    matrixQ.get
  }

  /**
   * The triangular reverse transform such that `getQ * getR == inMat`
   */
  def getR = {
    normalize()
    matrixR.get
  }

  /**
   * Subtracts from the running remainder b, not from the original v, its projection onto each
   * earlier orthogonal vector in turn, and records every projection coefficient. It then appends
   * one for v's own position and pads to the column count. For a third column the result is [s0,
   * s1, one, padding…].
   */
  private def findProjection(v: Vec[T], list: Seq[Vec[T]]) = {
    var sigmas = Vec[T]()
    val b = list.foldLeft(v) {
      case (b, a) =>
        val (along, sigma) = b.projectAlongWithSigma(a)
        sigmas = sigmas :+ sigma
        b - along
    }
    sigmas = sigmas :+ linField.one
    sigmas = sigmas.padTo(inMat.numColumns)
    (b, sigmas)

  }

  private def orthogonalize() = {
    if (orthogonal.isEmpty && triangular.isEmpty) {
      var cols: Vector[Vec[T]] = Vector(inMat.column(0))
      // The first column is kept as it is, so its coefficient column is one followed by padding.
      var sigs: Vector[Vec[T]] = Vector(Vec(linField.one).padTo(inMat.numColumns))
      for (col <- inMat.columns.drop(1)) {
        val (q, r) = findProjection(col, cols)
        cols :+= q
        sigs :+= r
      }
      orthogonal = Some(Mat.fromColumns(cols))
      triangular = Some(Mat.fromColumns(sigs))
    }
  }

  private def normalize() = {
    if (matrixQ.isEmpty && matrixR.isEmpty) {
      orthogonalize()
      var (qCols, rRows) = (Vector[Vec[T]](), Vector[Vec[T]]())
      for (i <- 0 until orthogonal.get.numColumns) {
        val col = orthogonal.get.column(i)
        // A zero column is divided by one instead of by its zero norm, which leaves it zero in Q
        // and keeps its R row unscaled.
        val norm = if (col.norm == linField.zero) linField.one else col.norm
        qCols :+= col / norm
        // Dividing Q's column i by norm while multiplying R's row i by the same norm leaves each
        // product term of Q times R unchanged.
        rRows :+= triangular.get.row(i) * norm
      }
      matrixQ = Some(Mat.fromColumns(qCols))
      matrixR = Some(Mat(rRows: _*))
    }
  }
}

object GramSchmidt {
  def apply[T : InnerProductSpace](mat: Mat[T]) = {
    val gramSchmidt = new GramSchmidt[T](mat)
    gramSchmidt.orthogonalize()
    gramSchmidt
  }

}
