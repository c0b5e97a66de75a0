/*
 * Covariant base for linear-system results, so a Nothing-typed case fits every T.
 */
package org.zalnonix.linear

trait LinearSystemSolution[+T]
