package org.zalnonix

package object linear {
  // Implicit class that adds operations with the scalar on the left,
  // so our syntax can be consistent.
  implicit class LinFieldHelpers[T : LinField](underlying: T) {
    /**
     * Scalar-first forms just swap operands, relying on scalar addition and multiplication
     * commuting.
     */
    def + (that: Vec[T]): Vec[T] = that + underlying
    def * (that: Vec[T]): Vec[T] = that * underlying
    def + (that: Mat[T]): Mat[T] = that + underlying
    def * (that: Mat[T]): Mat[T] = that * underlying
  }
}
