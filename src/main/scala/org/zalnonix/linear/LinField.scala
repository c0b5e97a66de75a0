/*
 * Supplies implicit arithmetic instances for Float, Double, BigDecimal, Int and Long, each mixing
 * NumericLFHelpers with the LinField contract so generic linear code can find one by element type.
 */
package org.zalnonix.linear

object LinField extends Serializable {
  implicit object FloatLinField extends NumericLFHelpers[Float] with LinField[Float] {
    override def div(a: Float, b: Float) = a / b
    override def findMultiplier(a: Float, b: Float) = b / a
  }
  implicit object DoubleLinField extends NumericLFHelpers[Double] with LinField[Double] {
    override def div(a: Double, b: Double) = a / b
    override def findMultiplier(a: Double, b: Double) = b / a
  }
  implicit object BigDecimalLinField extends NumericLFHelpers[BigDecimal] with LinField[BigDecimal] {
    override def div(a: BigDecimal, b: BigDecimal) = a / b
    override def findMultiplier(a: BigDecimal, b: BigDecimal) = b / a
  }
  implicit object IntLinField extends NumericLFHelpers[Int] with LinField[Int] {
    override def div(a: Int, b: Int) = a / b
    /**
     * Gives an exact answer only when a divides b: findMultiplier(3, 12) gives 4, while (3, 10)
     * throws rather than truncating to 3 as div would.
     */
    override def findMultiplier(a: Int, b: Int) = {
      if (b % a == 0) b / a
      else throw new IllegalArgumentException(s"Cannot find x for $a * x = $b")
    }
  }
  implicit object LongLinField extends NumericLFHelpers[Long] with LinField[Long] {
    override def div(a: Long, b: Long) = a / b
    /**
     * Same exactness check as the Int instance, applied to Long values.
     */
    override def findMultiplier(a: Long, b: Long) = {
      if (b % a == 0) b / a
      else throw new IllegalArgumentException(s"Cannot find x for $a * x = $b")
    }
  }
}

/**
 * Ordering plus field operations, where findMultiplier solves a * x = b even when integer division
 * would truncate.
 */
trait LinField[T] extends Ordering[T] {
  def zero: T
  def one: T
  def add(a: T, b: T): T
  def sub(a: T, b: T): T
  def mul(a: T, b: T): T
  def div(a: T, b: T): T
  def abs(a: T): T
  // Finds x such that a * x = b
  def findMultiplier(a: T, b: T): T
}
