/*
 * Inner-product operations (dot product, vector norm, Frobenius norm and a Double-valued
 * two-argument arctangent), with implicit Float and Double instances in the companion object.
 */
package org.zalnonix.linear

trait InnerProductSpace[T] {
  def innerProduct(a:Vec[T], b:Vec[T]):T
  def norm(a:Vec[T]):T
  def frobeniusNorm(m:Mat[T]):T
  def atan2(a:T, b:T):Double
}

object InnerProductSpace {
  implicit object FloatIPSpace extends InnerProductSpace[Float] {
    override def innerProduct(a:Vec[Float], b:Vec[Float]) = a dot b
    /**
     * The square root is taken in Double and then narrowed; for example, a = (3, 4) gives a dot
     * product of 25, so the result is 5.0f.
     */
    override def norm(a:Vec[Float]) = math.sqrt(innerProduct(a,a)).toFloat
    override def frobeniusNorm(m:Mat[Float]) = {
      // Squares every entry and sums them; for example, [[1,2],[2,4]] gives 1+4+4+16 = 25, so the
      // norm is 5.
      val sqsum = (m map { a => a * a}).sum
      math.sqrt(sqsum).toFloat
    }
    override def atan2(a:Float, b:Float) = math.atan2(a, b)
  }

  implicit object DoubleIPSpace extends InnerProductSpace[Double] {
    override def innerProduct(a:Vec[Double], b:Vec[Double]) = a dot b
    override def norm(a:Vec[Double]) = math.sqrt(innerProduct(a,a))
    override def frobeniusNorm(m:Mat[Double]) = {
      val sqsum = (m map { a => a * a}).sum
      math.sqrt(sqsum)
    }
    override def atan2(a:Double, b:Double) = math.atan2(a, b)
  }
}
