package org.zalnonix.linear

import org.zalnonix.linear.immutable.DenseVec
import org.scalactic.TripleEquals._

import scala.reflect.ClassTag

// Common methods for vectors
abstract class Vec[T: LinField: ClassTag] extends IndexedSeq[T] {

  val linField = implicitly[LinField[T]]
  val classTag = implicitly[ClassTag[T]]
  val typeName = classTag.runtimeClass.getSimpleName

  protected def factory: VecFactory = Vec

  def size: Int

  def length: Int = size

  def apply(idx: Int): T

  def +(that: T): Vec[T] =
    map(linField.add(_, that))

  def +(that: Vec[T]): Vec[T] =
    // The index runs over this vector only, so the result has this size and only the first size
    // items of that are read.
    mapWithIndex(i => (item: T) => linField.add(item, that(i)))

  def -(that: T): Vec[T] =
    map(linField.sub(_, that))

  def -(that: Vec[T]): Vec[T] =
    mapWithIndex(i => (item: T) => linField.sub(item, that(i)))

  def *(that: T): Vec[T] =
    map(linField.mul(_, that))

  // Multiplying Vec by Matrix means vector-matrix product.
  // Work is delegated to (Mat * Vec)
  def *(that: Mat[T]): Vec[T] = that.transpose * this

  def /(that: T): Vec[T] =
    map(linField.div(_, that))

  def dot(that: Vec[T]): T =
    // reduce throws on an empty vector.
    mapWithIndex(i => (item: T) => linField.mul(item, that(i))).reduce(linField.add(_, _))

  def innerProduct(that: Vec[T])(implicit ips: InnerProductSpace[T]): T = ips.innerProduct(this, that)

  def norm(implicit ips: InnerProductSpace[T]): T = ips.norm(this)

  def isZero: Boolean = firstNonZero.isEmpty

  // Get the index of the first value that is not equal to 0
  def firstNonZero: Option[Int] =
    // indexWhere gives -1 when nothing matches; the filter turns that into None, so an empty or
    // all-zero vector has no first non-zero and counts as zero.
    Option(indexWhere(_ !== linField.zero)).filterNot(_ < 0)

  // Get the index of the last value that is not equal to 0
  def lastNonZero: Option[Int] =
    Option(lastIndexWhere(_ !== linField.zero)).filterNot(_ < 0)

  def projectAlong(space: Vec[T]*)(implicit ips: InnerProductSpace[T]): Vec[T] = projectAlong(space)
  def projectAlong(space: TraversableOnce[Vec[T]])(implicit ips: InnerProductSpace[T]): Vec[T] = {

    // A single vector uses the projection formula directly; otherwise the
    // result is this vector minus its component orthogonal to the space.
    if (space.size === 1) {
      projectAlongWithSigma(space.toSeq.head)._1
    } else {
      this - projectOrthogonal(space)
    }
  }

  def projectAlongWithSigma(b: Vec[T])(implicit ips: InnerProductSpace[T]): (Vec[T], T) = {
    val bb = b.innerProduct(b)
    // A zero-length b would make the division below divide by zero, so the projection is the zero
    // vector with sigma zero.
    if (bb === linField.zero) {
      (Vec.zero[T](size), linField.zero)
    } else {
      // Sigma is <this,b>/<b,b>. For example, this=(2,0) and b=(1,1) give 2/2 = 1, so the
      // projection is (1,1).
      val sigma = linField.div(innerProduct(b), bb)
      (sigma * b, sigma)
    }
  }

  def projectOrthogonal(b: Vec[T])(implicit ips: InnerProductSpace[T]): Vec[T] = {
    this - projectAlong(b)
  }

  import algo.GramSchmidt

  def projectOrthogonal(space: Vec[T]*)(implicit ips: InnerProductSpace[T]): Vec[T] = projectOrthogonal(space)
  def projectOrthogonal(space: TraversableOnce[Vec[T]])(implicit ips: InnerProductSpace[T]): Vec[T] = {
    if (space.size === 1) {
      this - projectAlong(space.toSeq.head)
    } else {
      // This vector goes in as the last column, so Gram-Schmidt orthogonalizes it against every
      // vector of the space before it.
      val mat = Mat.fromColumns(space.toSeq :+ this)
      // The last orthogonalized column is the part of this vector orthogonal to the space
      val gs = GramSchmidt(mat)
      val q = gs.getOrthogonal
      q.columns.last
    }
  }

  // Is this vector orthogonal to vectors `a`
  def isOrthogonalTo(a: Vec[T]*): Boolean = isOrthogonalTo(a)
  def isOrthogonalTo(a: Traversable[Vec[T]]): Boolean = {
    val dots = a.map(_.dot(this))
    dots.forall(_ === linField.zero)
  }

  def ++(that: Vec[T]): Vec[T] = factory.apply[T](toSeq ++ that)
  def :+(that: T): Vec[T] = factory.apply[T](toSeq :+ that)

  def padTo(len: Int, value: T = linField.zero): Vec[T] = {
    // A len at or below size returns this unchanged; the vector is never truncated.
    val rest = len - size
    if (rest > 0) {
      this ++ factory.fill(rest)(value)
    } else {
      this
    }
  }

  def countNonZeros: Int = size - countZeros
  def countZeros: Int = count(_ === linField.zero)

  def angle(that: Vec[T])(implicit ips: InnerProductSpace[T]): Double = {

    val (_, sigma) = that.projectAlongWithSigma(this)
    // The adjacent side is the signed length of the projection: sigma times this vector's norm.
    val adj = linField.mul(sigma, norm)
    val opp = (that projectOrthogonal this).norm

    ips.atan2(opp, adj)
  }

  def map[U: LinField: ClassTag](f: T => U): Vec[U] =
    mapWithIndex(_ => f)

  def mapWithIndex[U: LinField: ClassTag](f: Int => (T => U)): Vec[U] = {
    val res = for (i <- 0 until size) yield {
      f(i)(this(i))
    }
    factory.apply[U](res)
  }

  def toImmutable: ImmutableVec[T]

  def toRowMatrix: Mat[T]
  def toColumnMatrix: Mat[T]

  override def foreach[U](f: T => U): Unit =
    for(i <- 0 until size) {
      f(this(i))
    }

  override def equals(that: Any): Boolean = {
    that match {
      case b: Vec[T] =>
        size === b.size && (0 until size).forall { i =>
          this(i) === b(i)
        }
      case _ =>
        false
    }
  }

  /**
   * The sum ignores order, so permutations of the same items share a hash.
   */
  override def hashCode(): Int =
    (0 until size).foldLeft(0) { case (prev, idx) =>
      prev + this(idx).hashCode()
    }

  def dataToString: String =
    "[" + toSeq.take(Vec.printItems).mkString(",") + ( if (size > Vec.printItems) ", ...]" else "]")

  override def toString(): String = s"${getClass.getSimpleName}[$typeName]($size) = ${dataToString}"

}

object Vec extends VecFactory {
  val printItems = 10
  type VecType[T] = Vec[T]
  def apply[T: LinField : ClassTag](items: TraversableOnce[T]): ImmutableVec[T] = {
    DenseVec(items)
  }
}
