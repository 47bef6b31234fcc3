package paging

/** One page of a list and whether another follows. */
interface Page<D> {
    fun getContents(): List<D>
    fun hasNext(): Boolean
}

/**
 * isLast is kept apart from hasNext and is not part of Page.
 */
class RoomPage<D>(private val contents: List<D>, val isLast: Boolean, private val hasNext: Boolean) : Page<D> {
    override fun getContents() = contents
    override fun hasNext() = hasNext
}
