/*
 * Supplies LinField's basic arithmetic by delegating to a Numeric instance; the self-type means it
 * must be mixed into a LinField.
 */
package org.zalnonix.linear

import scala.math.Numeric

abstract class NumericLFHelpers[T : Numeric] {
  this: LinField[T] =>

  private val ev = implicitly[Numeric[T]]

  override def zero = ev.zero
  override def one = ev.one
  override def add(a:T, b:T) = ev.plus(a, b)
  override def sub(a:T, b:T) = ev.minus(a, b)
  override def mul(a:T, b:T) = ev.times(a, b)
  override def compare(a:T, b:T) = ev.compare(a, b)
  override def abs(a:T) = ev.abs(a)
}
