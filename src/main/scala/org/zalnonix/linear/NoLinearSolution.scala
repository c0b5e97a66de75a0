/*
 * Single result for a system with no solution, usable as any LinearSystemSolution[T] through
 * covariance.
 */
package org.zalnonix.linear

case object NoLinearSolution extends LinearSystemSolution[Nothing]
