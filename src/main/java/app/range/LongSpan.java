/*
 * Holds immutable long min and max values stored as given, without checking min <= max.
 */
package app.range;

public final class LongSpan {
    public final long min;
    public final long max;

    public LongSpan(long min, long max) {
        this.min = min;
        this.max = max;
    }
}
