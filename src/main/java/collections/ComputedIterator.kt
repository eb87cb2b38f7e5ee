/*
 * Base for lazy iterators: computeNext must call setNext or done, and next hands out the cached
 * value and then resets the state.
 */
package collections

internal abstract class ComputedIterator<T> : Iterator<T> {
    private var state = State.NotReady
    private var next: T? = null

    protected abstract fun computeNext()

    protected fun done() {
        state = State.Done
    }

    protected fun setNext(value: T) {
        next = value
        state = State.Ready
    }

    override fun hasNext(): Boolean {
        require(state != State.Failed)
        return when (state) {
            State.Done -> false
            State.Ready -> true
            else -> tryToCompute()
        }
    }

    private fun tryToCompute(): Boolean {
        // The state is marked Failed first, so if computeNext throws or calls neither setter,
        // later hasNext calls fail the require check.
        state = State.Failed
        computeNext()
        return state == State.Ready
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException()
        state = State.NotReady
        @Suppress("UNCHECKED_CAST")
        return next as T
    }
}

private enum class State { Ready, NotReady, Done, Failed }
