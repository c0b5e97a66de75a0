/*
 * Tests Vec construction, entry-wise arithmetic, zero counting, printing and geometry (projection,
 * norms, angles), plus mutable DenseVec and its matrix views. Geometry cases use small vectors
 * whose results are exact.
 */
package org.zalnonix.linear

import org.junit.Assert._
import org.junit.Test

class VecTest {
  @Test def buildsAndComputes(): Unit = {
    val v = Vec(1.0, 2.0)
    assertEquals(v, Vec(Seq(1.0, 2.0)))
    assertEquals(immutable.DenseVec(0.0, 0.0), Vec.zero[Double](2))
    assertEquals(Vec.fill(2)(1.0), Vec.one[Double](2))
    assertEquals(Vec(4.0, 6.0), v + Vec(3.0, 4.0))
    assertEquals(Vec(-2.0, -2.0), v - Vec(3.0, 4.0))
    // Adding or subtracting a scalar applies it to every entry.
    assertEquals(Vec(0.0, 1.0), v - 1.0)
    assertEquals(Vec(3.0, 4.0), 2.0 + v)
    assertEquals(Vec(2.0, 4.0), 2.0 * v)
    assertEquals(v * 2.0, v / 0.5)
    assertEquals(11.0, v dot Vec(3.0, 4.0), 0.0)
    // [1,2,1,2,3] is padded with one zero to length 6.
    assertEquals(Vec(1.0, 2.0, 1.0, 2.0, 3.0, 0.0), (v ++ v :+ 3.0).padTo(6))
    assertEquals(Vec(1, 2), v.map(_.toInt))
    val z = Vec(0, 5, 0, 7, 0)
    // [0,5,0,7,0]: first nonzero at index 1, last at 3, three zeros, two nonzeros.
    assertEquals((Some(1), Some(3), 3, 2), (z.firstNonZero, z.lastNonZero, z.countZeros, z.countNonZeros))
    assertTrue(Vec.zero[Int](3).isZero && !z.isZero)
    assertNotEquals(z, Vec(0, 5, 0, 7))
    // toString shows the element type, the length 11 and only the first ten entries.
    assertEquals("DenseVec[int](11) = [1,1,1,1,1,1,1,1,1,1, ...]", Vec.one[Int](11).toString)
  }

  @Test def geometry(): Unit = {
    val v = Vec(3.0, 4.0)
    assertEquals(25.0, v innerProduct v, 0.0)
    assertEquals(5.0, v.norm, 0.0)
    assertEquals(5f, Vec(3f, 4f).norm, 0f)
    // sigma = (3*2)/(2*2) = 1.5, so the projection is 1.5*[2,0] = [3,0].
    assertEquals((Vec(3.0, 0.0), 1.5), v.projectAlongWithSigma(Vec(2.0, 0.0)))
    assertEquals(Vec(3.0, 0.0), v.projectAlong(Vec(2.0, 0.0)))
    assertEquals(Vec(0.0, 4.0), v.projectOrthogonal(Vec(2.0, 0.0)))
    val w = Vec(1.0, 2.0, 3.0)
    val plane = Seq(Vec(1.0, 0.0, 0.0), Vec(1.0, 1.0, 0.0))
    // The two vectors span the xy-plane without being orthogonal, yet the projection still drops
    // only z.
    assertEquals(Vec(1.0, 2.0, 0.0), w.projectAlong(plane))
    assertEquals(Vec(0.0, 0.0, 3.0), w.projectOrthogonal(plane))
    // The zero vector is orthogonal to everything, so the check still passes.
    assertTrue(Vec(0.0, 4.0).isOrthogonalTo(Vec(2.0, 0.0), Vec(0.0, 0.0)))
    assertFalse(v.isOrthogonalTo(Vec(2.0, 0.0)))
  }

  @Test def angleHoldsForVectorsOfAnyLength(): Unit = {
    // cos = 2 / (2*sqrt 2) = 1/sqrt 2 with neither vector of unit length.
    assertEquals(math.Pi / 4, Vec(2.0, 0.0).angle(Vec(1.0, 1.0)), 1e-12)
    // cos = -3 / (3*sqrt 2), so the angle is 3π/4.
    assertEquals(3 * math.Pi / 4, Vec(3.0, 0.0).angle(Vec(-1.0, 1.0)), 1e-12)
  }

  @Test def mutableVectorsAndTheirMatrixViews(): Unit = {
    val v = mutable.DenseVec.zero[Double](3)
    v(1) = 5.0
    // toImmutable copies, while toRowMatrix and toColumnMatrix write through to v.
    val snapshot = v.toImmutable
    v.toRowMatrix(0, 2) = 7.0
    v.toColumnMatrix(0, 0) = 1.0
    assertEquals(Vec(1.0, 5.0, 7.0), v)
    assertEquals(Vec(0.0, 5.0, 0.0), snapshot)
    assertEquals(mutable.DenseVec(1.0, 5.0, 7.0), v)
    assertEquals(7.0, v.toColumnMatrix(2, 0), 0.0)
    // The row view is 1x3 and the column view is 3x1, so these indexes are out of range.
    assertThrows(classOf[IndexOutOfBoundsException], () => v.toRowMatrix(1, 0) = 1.0)
    assertThrows(classOf[IndexOutOfBoundsException], () => v.toColumnMatrix(0, 1) = 1.0)
    assertThrows(classOf[IndexOutOfBoundsException], () => snapshot.toRowMatrix(1, 0))
  }
}
