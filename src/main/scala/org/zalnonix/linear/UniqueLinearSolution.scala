/*
 * Wraps one vector x as the result of a solved linear system.
 */
package org.zalnonix.linear

case class UniqueLinearSolution[T](x: Vec[T]) extends LinearSystemSolution[T]
