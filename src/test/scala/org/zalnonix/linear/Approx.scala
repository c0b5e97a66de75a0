package org.zalnonix.linear

import org.junit.Assert.assertEquals

/** Entry-by-entry comparison of Double vectors or matrices, within rounding. */
object Approx {
  def assertClose(expected: Traversable[Double], actual: Traversable[Double]): Unit = {
    assertEquals(actual.toString, expected.size, actual.size)
    for ((e, a) <- expected.toSeq zip actual.toSeq) assertEquals(actual.toString, e, a, 1e-9)
  }
}
