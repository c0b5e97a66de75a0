/*
 * Tests Mat construction, views, arithmetic, shape predicates and the Frobenius norm, plus the
 * mutable DenseMat. Matrices built from rows, columns or nested Seqs are compared by entries with
 * assertEquals. The mutable cases check that toMat copies while transpose writes through, and the
 * printing case checks that toString truncates large matrices.
 */
package org.zalnonix.linear

import org.junit.Assert._
import org.junit.Test
import Approx.assertClose

class MatTest {
  private val a = Mat(Vec(1.0, 2.0), Vec(3.0, 4.0))

  @Test def buildsAndViews(): Unit = {
    // Equality is by entries, so nested Seqs, columns and DenseMat all equal the same rows.
    assertEquals(a, Mat(Seq(Seq(1.0, 2.0), Seq(3.0, 4.0))))
    assertEquals(a, Mat.fromColumns(Seq(Vec(1.0, 3.0), Vec(2.0, 4.0))))
    assertEquals(a, immutable.DenseMat(Seq(Seq(1.0, 2.0), Seq(3.0, 4.0))))
    assertEquals(Mat(Vec(1, 0), Vec(0, 1)), Mat.identity[Int](2))
    assertEquals(Mat(Vec(1, 1)), Mat.one[Int](1, 2))
    assertEquals(Mat.fill(1, 2)(0), Mat.zero[Int](1, 2))
    assertNotEquals(a, a.transpose)
    assertEquals((Vec(3.0, 4.0), Vec(2.0, 4.0)), (a.row(1), a.column(1)))
    assertEquals(Seq(Vec(1.0, 3.0), Vec(2.0, 4.0)), a.columns)
    assertEquals(a.columns, a.transpose.rows)
    assertEquals(Mat(Vec(2.0, 4.0), Vec(6.0, 8.0)), a.map(_ * 2))
    // The function gets (row, column) and returns the entry mapper, so row 1 is doubled: [3,4] to
    // [6,8].
    assertEquals(Mat(Vec(1.0, 2.0), Vec(6.0, 8.0)), a.mapWithIndexes((i, _) => x => x * (i + 1)))
    val m = mutable.DenseMat.zero[Int](2, 3)
    m(0, 1) = 4
    // toMat takes a snapshot, so the later write at (1, 2) shows only in m.
    val frozen = m.toMat
    m(1, 2) = 9
    assertEquals(Mat(Vec(0, 4, 0), Vec(0, 0, 0)), frozen)
    assertEquals(Mat(Vec(0, 4, 0), Vec(0, 0, 9)), m)
    assertEquals(6, m.size)
    val printed = Mat.fill(9, 9)(1).toString
    // A 9x9 matrix prints just a 7x7 corner (49 ones), then ellipses for the rest.
    assertEquals(49, printed.count(_ == '1'))
    assertTrue(printed.endsWith("1, ...\n      ...\n)"))
  }

  @Test def sizeCountsEveryEntryOfIdentitiesAndTransposes(): Unit = {
    assertEquals(9, Mat.identity[Double](3).size)
    // size counts rows times columns, so the 3x2 transpose of a 2x3 matrix still has 6.
    assertEquals(6, Mat(Vec(1, 2, 3), Vec(4, 5, 6)).transpose.size)
    assertEquals(Seq(1, 0, 0, 1), Mat.identity[Int](2).toArray.toSeq)
  }

  @Test def arithmetic(): Unit = {
    assertEquals(Mat(Vec(2.0, 4.0), Vec(6.0, 8.0)), a + a)
    assertEquals(Mat.zero[Double](2, 2), a - a)
    assertEquals(Mat(Vec(2.0, 3.0), Vec(4.0, 5.0)), 1.0 + a)
    assertEquals(Mat(Vec(0.0, 1.0), Vec(2.0, 3.0)), a - 1.0)
    assertEquals(Mat(Vec(2.0, 4.0), Vec(6.0, 8.0)), 2.0 * a)
    assertEquals(Vec(5.0, 11.0), a * Vec(1.0, 2.0))
    // A row vector times a: [1*1 + 2*3, 1*2 + 2*4] = [7, 10].
    assertEquals(Vec(7.0, 10.0), Vec(1.0, 2.0) * a)
    assertEquals(Mat(Vec(7.0, 10.0), Vec(15.0, 22.0)), a * a)
    assertEquals(Mat(Vec(1.0, 3.0), Vec(2.0, 4.0)), a.transpose)
    val m = mutable.DenseMat(Seq(Seq(1, 2), Seq(3, 4)))
    // The transpose of a mutable matrix is a writable view, so writing its (0,1) changes m at
    // (1,0).
    m.transpose.asInstanceOf[MutableMat[Int]](0, 1) = 7
    assertEquals(Mat(Vec(1, 2), Vec(7, 4)), m)
    // 2 columns against a 1x2 right operand's 1 row.
    assertThrows(classOf[Error.IncompatibleForMatMul], () => a * Mat(Vec(1.0, 2.0)))
    assertThrows(classOf[Error.IncompatibleForVecMul], () => a * Vec(1.0))
  }

  @Test def shapeTests(): Unit = {
    val upper = Mat(Vec(1.0, 2.0), Vec(0.0, 3.0))
    assertTrue(Mat.zero[Int](2, 2).isZero && !upper.isZero)
    assertTrue(Mat(Vec(1, 0), Vec(0, 1)).isIdentity && !Mat(Vec(1, 0), Vec(0, 2)).isIdentity)
    assertTrue(upper.isRowEchelon && upper.isUpperTriangular && !upper.isLowerTriangular && !upper.isDiagonal)
    assertTrue(upper.transpose.isColumnEchelon && upper.transpose.isLowerTriangular)
    // Both fail: the first has a leading entry left of the one above, the second a zero row above
    // a nonzero row.
    assertFalse(Mat(Vec(0, 1), Vec(1, 0)).isRowEchelon || Mat(Vec(0, 0), Vec(0, 1)).isRowEchelon)
    assertFalse(Mat(Vec(1, 2), Vec(0, 0)).isUpperTriangular)
    assertTrue(Mat(Vec(2, 0), Vec(0, 3)).isDiagonal)
    assertTrue(upper.isInvertible)
    // Both a singular square matrix and a non-square one count as not invertible.
    assertFalse(Mat(Vec(1.0, 2.0), Vec(2.0, 4.0)).isInvertible || Mat(Vec(1.0, 2.0)).isInvertible)
  }

  @Test def frobeniusNorm(): Unit = {
    assertEquals(math.sqrt(30), a.frobeniusNorm, 1e-12)
    // Twelve ones give sqrt(12), computed in Float.
    assertEquals(math.sqrt(12).toFloat, Mat.one[Float](3, 4).frobeniusNorm, 1e-6f)
  }
}
