/*
 * Set base whose final size property always calls the subclass's count.
 */
package collections

import java.util.AbstractSet

internal abstract class SizedSet<E : Any> protected constructor() : AbstractSet<E>() {
    final override val size: Int get() = count()
    abstract fun count(): Int
}
