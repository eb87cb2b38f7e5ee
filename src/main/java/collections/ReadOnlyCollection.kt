package collections

/**
 * A subclass supplies size and iterator; the other members are computed from them.
 */
public abstract class ReadOnlyCollection<E : Any> internal constructor() : Collection<E> {
    override fun isEmpty(): Boolean = size == 0

    /**
     * Scans the iterator, so each call is linear in size.
     */
    override fun contains(element: E): Boolean = any { it == element }

    /**
     * An empty argument gives true.
     */
    override fun containsAll(elements: Collection<E>): Boolean = elements.all { contains(it) }

    override fun toString(): String = joinToString(prefix = "[", postfix = "]")
}
