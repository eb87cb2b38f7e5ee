/*
 * List base that routes size to count and removeAt to removeAtIndex; both overrides are final.
 */
package collections

import java.util.AbstractList

internal abstract class SizedList<E : Any> protected constructor() : AbstractList<E>() {
    final override fun removeAt(index: Int): E = removeAtIndex(index)
    final override val size: Int get() = count()
    abstract fun count(): Int
    abstract fun removeAtIndex(index: Int): E
}
