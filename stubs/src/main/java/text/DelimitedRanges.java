// Stands for kotlin.text's DelimitedRangesSequence, here for one delimiter: the input, where the search starts, the
// most ranges to give (0 for no limit), and the next match of the delimiter as its (index, length).
package text;

import kotlin.Pair;

public final class DelimitedRanges {
    public final CharSequence input;
    public final int startIndex;
    public final int limit;
    public final String delimiter;

    public DelimitedRanges(CharSequence input, int startIndex, int limit, String delimiter) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.delimiter = delimiter;
    }

    public Pair<Integer, Integer> getNextMatch(CharSequence text, int from) {
        // This always matches case-sensitively, while kotlin.text's split can also match ignoring
        // case.
        int index = text.toString().indexOf(delimiter, from);
        return index < 0 ? null : new Pair<>(index, delimiter.length());
    }
}
