/*
 * Splits source.input into the index ranges that lie between successive delimiter matches from
 * source.getNextMatch, working out one range ahead of the caller. hasNext and next call calcNext
 * only when nextState is -1, and next sets it back to -1 after handing out a range. This lets the
 * caller use the two in any order without skipping or repeating ranges.
 */
package text

class DelimitedRangesIterator(
    private val source: DelimitedRanges,
) : Iterator<IntRange> {
    private var counter = 0
    private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
    private var nextItem: IntRange? = null
    private var nextSearchIndex: Int = source.startIndex.coerceIn(0, source.input.length)
    private var currentStartIndex: Int = nextSearchIndex

    private fun calcNext() {
        if (nextSearchIndex < 0) {
            nextState = 0
            nextItem = null
        } else {
            val actualLimit = source.limit
            // Because && binds tighter than ||, counter only counts when a positive limit is set;
            // with limit 2 the first call searches and the second returns the rest of the input,
            // so at most limit ranges are produced.
            if (actualLimit > 0 && ++counter >= actualLimit || nextSearchIndex > source.input.length) {
                nextItem = currentStartIndex..source.input.lastIndex
                nextSearchIndex = -1
            } else {
                val match = source.getNextMatch(source.input, nextSearchIndex)

                if (match == null) {
                    nextItem = currentStartIndex..source.input.lastIndex
                    nextSearchIndex = -1
                } else {
                    val (index, length) = match
                    // For input "a,b" with a one-character match at 1, this yields 0..0, and the
                    // next call, finding no match, yields 2..2.
                    nextItem = currentStartIndex..<index
                    currentStartIndex = index + length
                    // A zero-length match moves the search one past it, otherwise the same empty
                    // match would be found forever.
                    nextSearchIndex = currentStartIndex + (if (length == 0) 1 else 0)
                }
            }

            nextState = 1
        }
    }

    override fun hasNext(): Boolean {
        if (nextState == -1) {
            calcNext()
        }

        return nextState == 1
    }

    override fun next(): IntRange {
        if (nextState == -1) {
            calcNext()
        }

        if (nextState == 0) {
            throw NoSuchElementException()
        }

        val result = nextItem as IntRange

        // Clean next to avoid keeping reference on yielded instance
        nextItem = null
        nextState = -1

        return result
    }
}
