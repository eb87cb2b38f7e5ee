/*
 * Collection base whose size always delegates to count, which subclasses must implement.
 */
package collections

import java.util.AbstractCollection

internal abstract class SizedCollection<E : Any> protected constructor() : AbstractCollection<E>() {
    final override val size: Int get() = count()
    abstract fun count(): Int
}
