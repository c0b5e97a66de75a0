package org.zalnonix.linear

/** The README's example: solves a small system, then prints the inverse and the QR decomposition. */
object Example {
  def main(args: Array[String]): Unit = {
    val a = Mat(Vec(2.0, 1.0), Vec(1.0, 3.0))
    val y = Vec(3.0, 5.0)
    println(a.solveFor(y))
    println(a.inverse)
    val (q, r) = a.qrDecomposition
    println(q)
    println(r)
  }
}
