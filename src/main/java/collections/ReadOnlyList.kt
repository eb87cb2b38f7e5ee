/*
 * Abstract base for read-only lists, with index checks for subclasses.
 */
package collections

public abstract class ReadOnlyList<E : Any> internal constructor() :
    ReadOnlyCollection<E>(), List<E> {
    internal companion object {
        /**
         * Element indices run from 0 to size minus 1, so for size 3, index 3 throws.
         */
        internal fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }

        /**
         * Position indices also accept size itself, so for size 3, index 3 passes.
         */
        internal fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }
    }
}
