/*
 * Models each row of the VOD editor as one of four variants: a button row, a cycling display
 * option, a binary toggle, or a category row carrying its hidden state and first/last flags.
 * Callers can read the row's kind instead of matching on the concrete type.
 */
package com.solnovex.iptv.ui.screens.vod

/** Bir satırın yapılandırılmış modeli. */
internal sealed interface EditorRow {
    /**
     * Every variant sets this to a fixed constant, so a given variant always reports the same kind
     * regardless of its data.
     */
    val kind: VodEditorRowKind

    /** Düğme satırı. */
    object Buttons : EditorRow {
        override val kind: VodEditorRowKind = VodEditorRowKind.BUTTONS
    }

    /** Döngülü gösterim seçeneği. */
    data class Option(
        val option: EditorOption,
        val label: String,
        val values: List<String>,
        val selected: Int,
        val hint: String? = null,
    ) : EditorRow {
        override val kind: VodEditorRowKind = VodEditorRowKind.OPTION
    }

    /** İkili görsel anahtar. */
    data class Toggle(
        val toggle: EditorToggle,
        val label: String,
        val checked: Boolean,
    ) : EditorRow {
        override val kind: VodEditorRowKind = VodEditorRowKind.TOGGLE
    }

    /** Kategori satırı: sıra + gizleme. */
    data class CategoryRow(
        val info: VodCategoryInfo,
        val hidden: Boolean,
        val first: Boolean,
        val last: Boolean,
    ) : EditorRow {
        override val kind: VodEditorRowKind = VodEditorRowKind.CATEGORY
    }
}
