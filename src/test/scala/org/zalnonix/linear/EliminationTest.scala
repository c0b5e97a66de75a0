/*
 * Tests Gaussian elimination, QR, subspace, inverse and basis operations on Mat and Basis over
 * Double, Long, Int and BigDecimal entries. Double results that pass through rounding are checked
 * with Approx.assertClose, while exact results, including integer and BigDecimal ones, use
 * assertEquals. Integer matrices are expected to throw IllegalArgumentException once a step would
 * need a fraction.
 */
package org.zalnonix.linear

import org.junit.Assert._
import org.junit.Test
import Approx.assertClose

class EliminationTest {
  /**
   * Shared full-rank 3x3 matrix (the subspaces test asserts rank 3, nullity 0); with 9 in the
   * corner its rows would be dependent.
   */
  private val a = Mat(Vec(1.0, 2.0, 3.0), Vec(4.0, 5.0, 6.0), Vec(7.0, 8.0, 10.0))

  @Test def echelonForms(): Unit = {
    val (form, transform) = a.echelonForm
    assertTrue(form.isRowEchelon)
    // The second result is the row-operation matrix, so applying it to a must reproduce the
    // echelon form.
    assertClose(form, transform * a)
    // The zero leading entry forces a row exchange, which comes back as the permutation
    // IndexedSeq(1, 0).
    val (reduced, swaps) = Mat(Vec(0.0, 2.0), Vec(1.0, 1.0)).reducedRowEchelonForm
    assertEquals(Mat.identity[Double](2), reduced)
    assertEquals(IndexedSeq(1, 0), swaps)
  }

  @Test def integerEliminationNeedsExactPivots(): Unit = {
    // Pivot 2 divides -2 exactly, so adding row 0 once to row 1 gives [0, 4]; the transform
    // records that as [[1,0],[1,1]].
    assertEquals((Mat(Vec(2L, 1L), Vec(0L, 4L)), Mat(Vec(1L, 0L), Vec(1L, 1L))), Mat(Vec(2L, 1L), Vec(-2L, 3L)).echelonForm)
    // Reducing further would divide by the pivots 2 and 4, which Long entries cannot hold.
    assertThrows(classOf[IllegalArgumentException], () => Mat(Vec(2L, 1L), Vec(-2L, 3L)).reducedRowEchelonForm)
    // 3 is not a multiple of the pivot 2, so even the plain echelon form fails for Int entries.
    assertThrows(classOf[IllegalArgumentException], () => Mat(Vec(2, 4), Vec(3, 5)).echelonForm)
  }

  @Test def qrDecomposition(): Unit = {
    val (q, r) = a.qrDecomposition
    assertClose(a, q * r)
    assertClose(Mat.identity[Double](3), q.transpose * q)
    assertTrue(r.isUpperTriangular)
    val g = algo.GramSchmidt(a)
    assertClose(a, g.getOrthogonal * g.getTriangular)
    // GramSchmidt's getQ and getR are expected to equal the qrDecomposition pair exactly.
    assertEquals((q, r), (g.getQ, g.getR))
  }

  @Test def subspaces(): Unit = {
    // Row 1 is twice row 0, so rank 2 and nullity 1.
    val m = Mat(Vec(1.0, 2.0, 3.0), Vec(2.0, 4.0, 6.0), Vec(1.0, 0.0, 1.0))
    assertEquals((2, 1), (m.rank, m.nullity))
    assertClose(Vec.zero[Double](3), m * m.nullSpace.basis.head)
    assertEquals(IndexedSeq(Vec(1.0, 0.0, 1.0), Vec(0.0, 1.0, 1.0)), m.rowSpace.basis)
    assertEquals(2, m.columnSpace.dimension)
    // The kept rows are [2,4,6] and [1,0,1]; [1,2,3] is the one dropped.
    assertEquals(IndexedSeq(Vec(2.0, 4.0, 6.0), Vec(1.0, 0.0, 1.0)), m.linearIndependentRowSubset)
    // Column 1 = column 2 - column 0, so columns 0 and 2 remain.
    assertEquals(IndexedSeq(Vec(1.0, 2.0, 1.0), Vec(3.0, 6.0, 1.0)), m.linearIndependentColumnSubset)
    assertEquals((3, 0), (a.rank, a.nullity))
  }

  @Test def inverse(): Unit = {
    // det = -2, so the inverse is [[4,-2],[-3,1]] / -2.
    assertClose(Mat(Vec(-2.0, 1.0), Vec(1.5, -0.5)), Mat(Vec(1.0, 2.0), Vec(3.0, 4.0)).inverse)
    assertClose(Mat.identity[Double](3), a * a.inverse)
    val inverseOfBig = Mat(Vec(BigDecimal(2), BigDecimal(1)), Vec(BigDecimal(1), BigDecimal(3))).inverse
    // det = 5; BigDecimal keeps 3/5, -1/5 and 2/5 exact.
    assertEquals(Mat(Vec(BigDecimal("0.6"), BigDecimal("-0.2")), Vec(BigDecimal("-0.2"), BigDecimal("0.4"))), inverseOfBig)
    // A singular matrix and a non-square one both fail with the same Error.MatrixNotInvertible
    // object.
    assertSame(Error.MatrixNotInvertible, assertThrows(classOf[Error], () => Mat(Vec(1.0, 2.0), Vec(2.0, 4.0)).inverse))
    assertSame(Error.MatrixNotInvertible, assertThrows(classOf[Error], () => Mat(Vec(1.0, 2.0, 3.0)).inverse))
  }

  @Test def bases(): Unit = {
    val independent = Seq(Vec(1.0, 2.0, 3.0), Vec(1.0, 0.0, 1.0))
    val rows = Basis(independent: _*)
    assertEquals(independent, rows.basis)
    assertEquals(independent, Basis(independent).basis)
    assertEquals(2, rows.dimension)
    assertEquals(IndexedSeq(Vec(1.0, 0.0, 1.0), Vec(0.0, 1.0, 1.0)), rows.reducedBasis.basis)
    // 1*[1,2,3] + 2*[1,0,1] = [3,2,5]; one coefficient per basis vector is required.
    assertEquals(Vec(3.0, 2.0, 5.0), rows.linearCombination(1.0, 2.0))
    assertThrows(classOf[IllegalArgumentException], () => rows.linearCombination(1.0))
    val dependent = Basis(Vec(1.0, 2.0, 3.0), Vec(2.0, 4.0, 6.0), Vec(1.0, 0.0, 1.0))
    // Like linearIndependentRowSubset, dependent input keeps [2,4,6] and drops [1,2,3].
    assertEquals(IndexedSeq(Vec(2.0, 4.0, 6.0), Vec(1.0, 0.0, 1.0)), dependent.basis)
  }
}
