/*
 * Holds an immutable pair of long bounds; the constructor stores start greater than end unchanged.
 */
package app.range;

public final class LongRange {

    public final long start;
    public final long end;

    public LongRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
