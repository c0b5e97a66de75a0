/*
 * Vector builders whose helpers all end in the abstract TraversableOnce apply, so an implementor
 * defines only that one and VecType.
 */
package org.zalnonix.linear

import scala.reflect._

trait VecFactory {
  type VecType[T] <: Vec[T]
  def apply[T : LinField : ClassTag](items: TraversableOnce[T]): VecType[T]
  /**
   * The type ascription selects the abstract overload rather than this varargs one.
   */
  def apply[T : LinField : ClassTag](items: T*): VecType[T] = apply(items: TraversableOnce[T])
  
  def fill[T : LinField : ClassTag](len: Int)(value: T) =
    apply(Array.fill(len)(value): _*)
  
  def zero[T: LinField : ClassTag](len: Int) = {
    val f = implicitly[LinField[T]]
    fill(len)(f.zero)
  }
  
  def one[T :LinField : ClassTag](len: Int) = {
    val f = implicitly[LinField[T]]
    fill(len)(f.one)
  }
}
