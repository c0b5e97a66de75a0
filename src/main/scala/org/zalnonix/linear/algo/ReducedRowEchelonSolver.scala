/*
 * Solves A x = y by row-reducing the augmented matrix [A | y]. It then reports that there is no
 * solution, one unique solution, or an affine space made of a particular solution plus A's null
 * space. The constructor rejects a y whose size differs from A's row count. The result is computed
 * once and cached in x, and apply computes it eagerly.
 */
package org.zalnonix.linear.algo

import org.zalnonix.linear._
import org.scalactic.TripleEquals._

class ReducedRowEchelonSolver[T] private(matA: Mat[T], y: Vec[T]) {
  private implicit val linField = matA.linField
  private implicit val classTag = matA.classTag

  private var x = Option.empty[LinearSystemSolution[T]]

  if (y.size !== matA.numRows)
    throw new Error.IncompatibleVectorSize(y, matA.numRows)

  def solution = { solve(); x.get }

  private def solve(): Unit = if (x.isEmpty) {
    val augmented = Mat.fromColumns(matA.columns :+ y)
    val (rref, _) = augmented.reducedRowEchelonForm
    // One entry per unknown, free unknowns zero: each row's reduced y entry belongs to the unknown
    // at that row's pivot column.
    val pivots = rref.rows.flatMap(r => r.firstNonZero.filter(_ < matA.numColumns).map(_ -> r.last)).toMap
    val origin = Vec((0 until matA.numColumns).map(i => pivots.getOrElse(i, linField.zero)))
    x = Some {
      // A row whose only nonzero entry is in the y column reads 0 = c with c ≠ 0, which makes the
      // system inconsistent.
      if (checkForConflict(rref))
        NoLinearSolution
      else {
        val ns = matA.nullSpace
        // A zero-dimensional null space leaves origin as the only solution. Otherwise, every
        // solution is origin plus a null-space vector.
        if (ns.dimension === 0)
          UniqueLinearSolution(origin)
        else
          LinearSolutionSpace(AffineSpace(origin, ns))
      }
    }
  }

  private def checkForConflict(in: Mat[T]) = {
    val conflicts = for (r <- in.rows) yield {
      val yNonZero = r.last !== linField.zero
      val nonZeros = r.countNonZeros
      yNonZero && nonZeros === 1
    }
    conflicts.exists(_ === true)
  }
}

object ReducedRowEchelonSolver {
  def apply[T](matA: Mat[T], y: Vec[T]) = {
    val solver = new ReducedRowEchelonSolver(matA, y)
    solver.solve()
    solver
  }
}
