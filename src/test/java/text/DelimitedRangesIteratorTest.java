/*
 * Checks how DelimitedRangesIterator cuts a string at a delimiter into inclusive index ranges,
 * with a cap on the number of ranges and with empty delimiters.
 */
package text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class DelimitedRangesIteratorTest {
    /**
     * Collects every range as text, then checks that the iterator stays exhausted and that next
     * throws. Start is always 0, and a limit of 0 puts no cap, as the first case shows.
     */
    private static String ranges(String input, int limit, String delimiter) {
        List<String> found = new ArrayList<>();
        DelimitedRangesIterator ranges = new DelimitedRangesIterator(new DelimitedRanges(input, 0, limit, delimiter));
        while (ranges.hasNext()) {
            // Ends are inclusive, so an empty range prints its end one below its start, as in
            // 2..1.
            found.add(ranges.next().toString());
        }
        assertFalse(ranges.hasNext());
        assertThrows(NoSuchElementException.class, ranges::next);
        return String.join(" ", found);
    }

    @Test
    public void splitsIntoRanges() {
        assertEquals("0..0 2..2 4..4", ranges("a,b,c", 0, ","));
        // After limit-1 ranges the last one takes the rest.
        assertEquals("0..0 2..4", ranges("a,b,c", 2, ","));
        // A trailing delimiter leaves an empty last range.
        assertEquals("0..0 2..1", ranges("a,", 0, ","));
        // An empty match moves the search one on but the next range starts at the match.
        assertEquals("0..-1 0..0 1..1 2..1", ranges("ab", 0, ""));
    }
}
