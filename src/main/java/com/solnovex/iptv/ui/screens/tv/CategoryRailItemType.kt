package com.solnovex.iptv.ui.screens.tv

/**
 * A non-String entry fails the cast. Every String gets the same type.
 */
private class CategoryRailItemType(
    private val items: List<*>,
) : (Int) -> Any {
    // Every group row shares the same content type.
    override fun invoke(index: Int): Any =
        when (items[index] as String) {
        else -> "category_group"
        }
}
