/*
 * Wraps an Android accessibility CollectionItemInfo in a final holder whose public field exposes
 * it only as a plain Object.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public final class CollectionItem {

    public final Object item;

    public CollectionItem(AccessibilityNodeInfo.CollectionItemInfo item) {
        this.item = item;
    }

    public static CollectionItem obtain(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean selected) {
        // The fifth argument is the heading flag, so every item built here is marked as not a
        // heading.
        return new CollectionItem(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }
}
