package com.solnovex.iptv.ui.screens.vod

import java.text.Collator
import java.util.Locale

/**
 * Sorting, filtering and moving categories in the VOD browse screen.
 */
object VodBrowseLogic {

    /** Decimal digits, letter numbers and other numbers. */
    private fun isNumber(codePoint: Int): Boolean =
        Character.getType(codePoint) in
            Character.DECIMAL_DIGIT_NUMBER..Character.OTHER_NUMBER

    private fun compareEntriesByTitle(collator: Collator) = Comparator<VodEntry> { left, right ->
        collator.compare(left.sortTitle, right.sortTitle)
    }

    /**
     * Orders the categories for the screen.
     *
     * [VodCategorySort.PROVIDER] keeps the provider order.
     * [VodBrowseConfig.categoryOrder] is a list of names kept beside the
     * mode rather than inside it, so switching to CUSTOM reuses the order
     * last arranged by hand.
     */
    fun orderCategories(
        categories: List<VodCategoryInfo>,
        config: VodBrowseConfig,
        collator: Collator = defaultCollator(),
    ): List<VodCategoryInfo> = when (config.categorySort) {
        VodCategorySort.PROVIDER -> categories

        // The sort is stable, so names equal at primary strength, such as names differing only in
        // case, keep provider order.
        VodCategorySort.TITLE_ASC ->
            categories.sortedWith(compareCategoriesByTitle(collator))

        VodCategorySort.CUSTOM -> {
            val rank = HashMap<String, Int>(config.categoryOrder.size * 2)
            // putIfAbsent keeps the first position when a name is stored twice.
            config.categoryOrder.forEachIndexed { index, name -> rank.putIfAbsent(name, index) }
            categories
                .withIndex()
                .sortedWith(
                    compareBy<IndexedValue<VodCategoryInfo>> { rank[it.value.name] ?: Int.MAX_VALUE }
                        // Names missing from the stored order go last, in provider order.
                        .thenBy { it.index },
                )
                .map { it.value }
        }

        // sortedByDescending is stable, so categories of equal size keep provider order.
        VodCategorySort.SIZE_DESC ->
            categories.sortedByDescending { it.count }
    }

    private fun compareCategoriesByTitle(collator: Collator) = Comparator<VodCategoryInfo> { left, right ->
        collator.compare(sortTitleOf(left.name), sortTitleOf(right.name))
    }

    fun entryOf(
        vodId: String,
        order: Int,
        name: String,
        rawYear: String?,
        rawRating: String?,
        addedAt: Long?,
        posterUrl: String?,
    ) = VodEntry(
        vodId = vodId,
        order = order,
        sortTitle = sortTitleOf(name),
        year = yearOf(rawYear, name),
        rating = ratingOf(rawRating),
        addedAt = addedAt?.takeIf { it > 0 },
        hasPoster = !posterUrl.isNullOrBlank(),
    )

    fun matches(entry: VodEntry, config: VodBrowseConfig, currentYear: Int): Boolean {
        if (config.hideWithoutPoster && !entry.hasPoster) return false
        // With a minimum set, unrated entries are hidden. In the same way, any year filter hides
        // entries with no year.
        if (config.minRating > 0) {
            val rating = entry.rating
            if (rating == null || rating < config.minRating) return false
        }
        if (config.yearFilter != VodYearFilter.ALL) {
            val year = entry.year ?: return false
            return when (config.yearFilter) {
                VodYearFilter.ALL -> true
                // Keeps this year, last year and any later year.
                VodYearFilter.RECENT -> year >= currentYear - 1
                VodYearFilter.Y2020 -> year in 2020 until 2030
                VodYearFilter.Y2010 -> year in 2010 until 2020
                VodYearFilter.Y2000 -> year in 2000 until 2010
                VodYearFilter.OLDER -> year < 2000
            }
        }
        return true
    }

    /**
     * Returns a new category order with the given category moved by
     * [delta] steps, clamped to the list.
     */
    fun moveCategory(currentOrder: List<String>, name: String, delta: Int): List<String> {
        val index = currentOrder.indexOf(name)
        if (index >= 0) {
            // Clamped, so moving the first item up or the last item down changes nothing. For
            // example, moving A by 2 in [A, B, C] gives [B, C, A].
            val target = (delta + index).coerceIn(0, currentOrder.lastIndex)
            if (target != index) {
                val list = currentOrder.toMutableList()
                list.removeAt(index)
                list.add(target, name)
                return list
            }
        }
        return currentOrder
    }

    /** Turkish collation at primary strength, so case and accents do not change the order. */
    fun defaultCollator(): Collator =
        Collator.getInstance(Locale("tr", "TR")).apply { strength = Collator.PRIMARY }

    fun ratingOf(raw: String?): Float? {
        // Accepts a decimal comma, so `7,5` gives 7.5. Zero, negatives, values over 10 and NaN
        // become null.
        val value = raw?.trim()?.replace(',', '.')?.toFloatOrNull() ?: return null
        return value.takeIf { it > 0f && it <= 10f }
    }

    /**
     * Every mode ends with the provider order, which is itself a total order
     * over a page, so this never falls back on the collator's ties.
     */
    fun sort(
        entries: List<VodEntry>,
        mode: VodSortMode,
        collator: Collator = defaultCollator(),
    ): List<VodEntry> {
        val byTitle = compareEntriesByTitle(collator)
        val comparator = when (mode) {
            VodSortMode.PROVIDER -> compareBy(VodEntry::order)

            VodSortMode.TITLE_ASC -> byTitle.thenBy { it.order }

            // Only the title comparison is reversed, so equal titles still follow provider order
            // ascending.
            VodSortMode.TITLE_DESC -> byTitle.reversed().thenBy { it.order }

            // False sorts before true, so entries without a year go last in both directions. The 0
            // fallback only ever compares nulls with each other.
            VodSortMode.YEAR_DESC ->
                compareBy<VodEntry> { it.year == null }
                    .thenByDescending { it.year ?: 0 }
                    .thenBy { it.order }

            VodSortMode.YEAR_ASC ->
                compareBy<VodEntry> { it.year == null }
                    .thenBy { it.year ?: 0 }
                    .thenBy { it.order }

            VodSortMode.RATING_DESC ->
                compareBy<VodEntry> { it.rating == null }
                    .thenByDescending { it.rating ?: 0f }
                    .thenBy { it.order }

            VodSortMode.RECENTLY_ADDED ->
                compareBy<VodEntry> { it.addedAt == null }
                    .thenByDescending { it.addedAt ?: 0L }
                    .thenBy { it.order }
        }
        return entries.sortedWith(comparator)
    }

    /**
     * The name a title is *sorted* by, discarding the prefix an IPTV listing
     * uses to group providers: `EN - Matrix` sorts with M.
     *
     * The grouping prefix is a short run of letters followed by a delimiter,
     * or a run of digits followed by one: `EN - ` and `001 | ` are grouping,
     * `AE` and `3000` are titles.
     */
    fun sortTitleOf(name: String): String {
        val start = sortPrefixEnd(name)
        var index = start
        // Skips quotes, dashes and other symbols left after the prefix, so `"Alien"` sorts with A.
        while (index < name.length) {
            val codePoint = name.codePointAt(index)
            if (Character.isLetter(codePoint) || isNumber(codePoint)) break
            index += Character.charCount(codePoint)
        }
        val title = name.substring(index).trim()
        // When only the prefix and punctuation remain, as in `EN - `, the whole trimmed name is
        // used so the key is never empty.
        return title.ifEmpty { name.trim() }
    }

    /** Start of the title, after any grouping prefix; 0 when there is none. */
    private fun sortPrefixEnd(name: String): Int {
        val start = name.skipSpaces(0)

        var words = 0
        while (words < 3 && start + words < name.length) {
            val c = name[start + words]
            if (c !in 'A'..'Z' && c !in 'a'..'z') break
            words++
        }
        // Tries the longest letter run first and stops at two letters, so a single letter as in `A
        // - Team` never counts as a prefix. Only ASCII letters are checked.
        while (words > 1) {
            val afterSpace = name.skipSpaces(start + words)
            val c = name.getOrNull(afterSpace)
            if (c == '|' || c == '-' || c == ':') return name.skipSpaces(afterSpace + 1)
            words--
        }

        words = 0
        // Allows up to four digits, and a period also ends the prefix here, so `001 | Matrix` and
        // `12. Matrix` both start at M.
        while (words < 4 && start + words < name.length && name[start + words].isDigit()) {
            words++
        }
        while (words > 0) {
            val afterSpace = name.skipSpaces(start + words)
            val c = name.getOrNull(afterSpace)
            if (c == '.' || c == '-' || c == '|' || c == ':') return name.skipSpaces(afterSpace + 1)
            words--
        }
        return 0
    }

    /**
     * A year inside the name, for listings that have no such column:
     * `Avengers (2012)`, `Ready Player [2018]`.  Only 19xx and 20xx count,
     * and only when set apart by spaces, brackets, `-` or `|`; the last
     * match in the name wins.
     */
    private fun yearInName(name: String): Int? {
        // Scans right to left, so the last qualifying year wins: `Blade Runner 2049 (1982)` gives
        // 1982. Names shorter than four characters skip the loop and give null.
        var index = name.length - 4
        while (index >= 0) {
            val before = if (index == 0) null else name[index - 1]
            val after = if (index + 4 == name.length) null else name[index + 4]
            val openBefore = before == null || before.isSpace() || before == '(' ||
                before == '[' || before == '-' || before == '|'
            val closedAfter = after == null || after.isSpace() || after == ')' ||
                after == ']' || after == '-' || after == '|'
            val century = name[index] == '1' && name[index + 1] == '9' ||
                name[index] == '2' && name[index + 1] == '0'
            if (openBefore && closedAfter && century &&
                name[index + 2].isDigit() && name[index + 3].isDigit()
            ) {
                return name.substring(index, index + 4).toIntOrNull()
            }
            index--
        }
        return null
    }

    private fun Char.isSpace() =
        this == ' ' || this == '\t' || this == '\n' || this == '\u000B' || this == '\u000C' ||
            this == '\r' || Character.isSpaceChar(this)

    private fun String.skipSpaces(from: Int): Int {
        var index = from
        while (index < length && this[index].isSpace()) index++
        return index
    }

    /**
     * Prefer the structured field, fall back to the one in the name.
     * Years in the field outside 1900..2099 are ignored.
     */
    fun yearOf(rawYear: String?, name: String): Int? =
        rawYear?.trim()?.take(4)?.toIntOrNull()?.takeIf { it in 1900..2099 }
            ?: yearInName(name)

    /** Moves the category and switches the category sort to CUSTOM. */
    fun withCategoryMoved(
        config: VodBrowseConfig,
        displayedOrder: List<String>,
        name: String,
        delta: Int,
    ): VodBrowseConfig {
        val list = moveCategory(displayedOrder, name, delta)
        // moveCategory returns the list unchanged when the name is missing or the move is clamped
        // to the same spot. Only an already CUSTOM config is returned as is. From another mode,
        // the displayed order is still stored and the mode is switched, which freezes that order.
        if (list == displayedOrder && config.categorySort == VodCategorySort.CUSTOM) {
            return config
        }
        return config.copy(categorySort = VodCategorySort.CUSTOM, categoryOrder = list)
    }

    fun withCategoryToggled(config: VodBrowseConfig, name: String): VodBrowseConfig {
        val hiddenCategories = config.hiddenCategories
        return config.copy(
            hiddenCategories = if (hiddenCategories.contains(name)) {
                hiddenCategories - name
            } else {
                hiddenCategories + name
            },
        )
    }
}
