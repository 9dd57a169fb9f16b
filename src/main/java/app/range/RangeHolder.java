/*
 * Wraps a single LongRange reference in a final field, which may be null.
 */
package app.range;

public final class RangeHolder {

    public final LongRange bounds;

    public RangeHolder(LongRange bounds) {
        this.bounds = bounds;
    }
}
