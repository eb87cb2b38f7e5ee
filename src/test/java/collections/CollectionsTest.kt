/*
 * Tests the collection bases by building tiny subclasses and checking what the bases derive:
 * ComputedIterator's lazy one-step computation, how the Sized bases use count and removeAtIndex,
 * and ReadOnlyList's index checks together with the members ReadOnlyCollection builds from size
 * and iterator.
 */
package collections

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CollectionsTest {
    /**
     * Yields from, from - 1, and so on down to 1, then ends; computed counts the computeNext calls
     * so the tests can see when computation happens.
     */
    private class Countdown(private var from: Int) : ComputedIterator<Int>() {
        var computed = 0

        override fun computeNext() {
            computed++
            if (from > 0) setNext(from--) else done()
        }
    }

    private class Letters(private val letters: String) : ReadOnlyList<Char>() {
        override val size get() = letters.length
        override fun iterator() = letters.iterator()
        override fun get(index: Int) = letters[index].also { checkElementIndex(index, size) }
        override fun indexOf(element: Char) = letters.indexOf(element)
        override fun lastIndexOf(element: Char) = letters.lastIndexOf(element)
        override fun listIterator() = letters.toList().listIterator()
        override fun listIterator(index: Int) = letters.toList().listIterator(index)
        override fun subList(fromIndex: Int, toIndex: Int) = letters.toList().subList(fromIndex, toIndex)
    }

    @Test
    fun computedIteratorComputesOneElementAtATime() {
        val countdown = Countdown(2)
        // Nothing is computed before hasNext is first asked.
        assertEquals(0, countdown.computed)
        assertTrue(countdown.hasNext())
        assertTrue(countdown.hasNext())
        // The second hasNext reuses the element already computed, so computeNext has run only
        // once.
        assertEquals(1, countdown.computed)
        assertEquals(listOf(2, 1), countdown.asSequence().toList())
        // There are three calls: one for 2, one for 1, and one that calls done.
        assertEquals(3, countdown.computed)
        // Once done is called, next throws instead of computing again.
        assertThrows(NoSuchElementException::class.java) { countdown.next() }
    }

    @Test
    fun computedIteratorEndsOrFailsWithoutAValue() {
        val silent = object : ComputedIterator<Int>() {
            // A computeNext that neither sets a value nor calls done yields nothing.
            override fun computeNext() {}
        }
        assertEquals(emptyList<Int>(), silent.asSequence().toList())
        val failing = object : ComputedIterator<Int>() {
            override fun computeNext() = throw IllegalStateException("source broke")
        }
        assertThrows(IllegalStateException::class.java) { failing.hasNext() }
        // The second hasNext throws IllegalArgumentException rather than the source's
        // IllegalStateException, so a failed iterator stays failed instead of retrying.
        assertThrows(IllegalArgumentException::class.java) { failing.hasNext() }
    }

    @Test
    fun sizedBasesAskCountOnEachAccess() {
        var count = 2
        val collection = object : SizedCollection<Int>() {
            override fun count() = count
            override fun iterator() = MutableList(count) { it }.iterator()
        }
        val set = object : SizedSet<Int>() {
            override fun count() = count
            override fun iterator() = MutableList(count) { it }.iterator()
        }
        assertEquals(listOf(2, 2), listOf(collection.size, set.size))
        // size follows count at once, so neither base caches it.
        count = 3
        assertEquals(listOf(3, 3), listOf(collection.size, set.size))
    }

    @Test
    fun sizedListRemovesThroughRemoveAtIndex() {
        val items = mutableListOf("a", "b", "c", "d")
        val list = object : SizedList<String>() {
            override fun count() = items.size
            override fun get(index: Int) = items[index]
            override fun removeAtIndex(index: Int) = items.removeAt(index)
        }
        assertEquals("b", list.removeAt(1))
        // Removing by element and clearing a subList both go through removeAtIndex, the only
        // removal this subclass supplies; taking b, then c, then a leaves only d.
        assertTrue(list.remove("c"))
        list.subList(0, 1).clear()
        assertEquals(listOf("d"), items)
        assertEquals(1, list.size)
    }

    @Test
    fun readOnlyListChecksIndicesAndGetsTheCollectionMembers() {
        // Element indices run from 0 to size - 1, while position indices also allow size, the slot
        // after the last element.
        ReadOnlyList.checkElementIndex(2, 3)
        ReadOnlyList.checkPositionIndex(3, 3)
        fun message(check: () -> Unit) = assertThrows(IndexOutOfBoundsException::class.java, check).message
        assertEquals("index: -1, size: 3", message { ReadOnlyList.checkElementIndex(-1, 3) })
        assertEquals("index: 3, size: 3", message { ReadOnlyList.checkElementIndex(3, 3) })
        assertEquals("index: -1, size: 3", message { ReadOnlyList.checkPositionIndex(-1, 3) })
        assertEquals("index: 4, size: 3", message { ReadOnlyList.checkPositionIndex(4, 3) })
        val letters = Letters("ab")
        assertFalse(letters.isEmpty())
        assertTrue(Letters("").isEmpty())
        assertTrue('b' in letters)
        assertFalse('c' in letters)
        assertTrue(letters.containsAll(listOf('b', 'a')))
        assertFalse(letters.containsAll(listOf('a', 'c')))
        assertEquals("[a, b]", letters.toString())
        assertThrows(IndexOutOfBoundsException::class.java) { letters[2] }
    }
}
