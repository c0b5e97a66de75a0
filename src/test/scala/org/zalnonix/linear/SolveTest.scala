/*
 * Tests solving a·x = y through solveFor and its variants, which return UniqueLinearSolution,
 * NoLinearSolution or LinearSolutionSpace. Square, tall, underdetermined and inconsistent systems
 * are each covered. Least squares is checked through three methods that must agree on one best
 * fit.
 */
package org.zalnonix.linear

import org.junit.Assert._
import org.junit.Test
import Approx.assertClose

class SolveTest {
  private val a = Mat(Vec(2.0, 1.0), Vec(1.0, 3.0))

  @Test def squareSystems(): Unit = {
    // 2x + y = 3 and x + 3y = 5 give x = 0.8, y = 1.4.
    val UniqueLinearSolution(x) = a.solveFor(Vec(3.0, 5.0))
    assertClose(Vec(0.8, 1.4), x)
    assertEquals(UniqueLinearSolution(x), algo.ReducedRowEchelonSolver(a, Vec(3.0, 5.0)).solution)
    val upper = Mat(Vec(2.0, 1.0), Vec(0.0, 4.0))
    // Back substitution: 4y = 4 gives y = 1, then 2x + 1 = 3 gives x = 1.
    assertEquals(UniqueLinearSolution(Vec(1.0, 1.0)), upper.solveFor(Vec(3.0, 4.0)))
    assertEquals(Vec(1.0, 1.0), upper.triangularSolveFor(Vec(3.0, 4.0)))
    // x + y cannot equal both 2 and 3.
    assertEquals(NoLinearSolution, Mat(Vec(1.0, 1.0), Vec(1.0, 1.0)).solveFor(Vec(2.0, 3.0)))
    assertThrows(classOf[Error.IncompatibleVectorSize], () => a.solveFor(Vec(1.0)))
  }

  @Test def tallConsistentSystemGivesOneEntryPerUnknown(): Unit = {
    val tall = Mat(Vec(1.0, 0.0), Vec(0.0, 1.0), Vec(1.0, 1.0))
    // Three equations in two unknowns, consistent since 1 + 2 = 3; the result has two entries.
    assertEquals(UniqueLinearSolution(Vec(1.0, 2.0)), tall.solveFor(Vec(1.0, 2.0, 3.0)))
  }

  @Test def underdeterminedSystemsGiveASolutionSpace(): Unit = {
    val y = Vec(2.0, 3.0)
    val skipping = Mat(Vec(1.0, 1.0, 0.0), Vec(0.0, 0.0, 1.0))
    val LinearSolutionSpace(space) = skipping.solveFor(y)
    // x0 + x1 = 2, x2 = 3: with x1 free, the particular solution is [2,0,3] and the direction is
    // [-1,1,0].
    assertEquals("[2.0,0.0,3.0] + t0*[-1.0,1.0,0.0]", space.equationString)
    val wide = Mat(Vec(1.0, 0.0, 0.0), Vec(0.0, 1.0, 0.0))
    for (m <- Seq(skipping, wide)) {
      val solution = m.solveFor(y).asInstanceOf[LinearSolutionSpace[Double]]
      assertEquals(1, solution.dimension)
      assertEquals(y, m * solution.space.u)
      // Every point on the space, here with coefficient 2, must still map to y.
      assertEquals(y, m * solution.linearCombination(2.0))
    }
  }

  @Test def leastSquares(): Unit = {
    val tall = Mat(Vec(1.0, 0.0), Vec(0.0, 1.0), Vec(1.0, 1.0))
    val y = Vec(1.0, 1.0, 3.0)
    // The normal equations [[2,1],[1,2]]x = [4,4] give x = y = 4/3.
    val best = Vec(4.0 / 3, 4.0 / 3)
    assertClose(best, tall.leastSquaresSolveFor(y))
    assertClose(best, tall.qrLeastSquaresSolveFor(y))
    val UniqueLinearSolution(x) = tall.ataLeastSquaresSolveFor(y)
    assertClose(best, x)
    // The columns are dependent, so the least-squares fit is not unique and fails.
    assertThrows(classOf[Error.LeastSquaresFailed], () => Mat(Vec(1.0, 2.0), Vec(2.0, 4.0)).leastSquaresSolveFor(Vec(1.0, 1.0)))
  }
}
