package com.solnovex.iptv.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** ChoiceModal listesinin bir satırı: tıklanınca imleci satıra taşır ve seçeneği seçer. */
internal class ChoiceModalItemContent(
    private val items: List<ChoiceOption>,
    private val showChecks: Boolean,
    private val selectedKey: String,
    private val indexState: MutableState<Int>,
    private val options: List<ChoiceOption>,
    private val modal: ModalState,
    private val onDismiss: () -> Unit,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i indexes items for display but options inside choose, so both lists must line up.
        val opt = items[i]
        // checked stays null unless showChecks is set. The cursor moves to i before choose runs,
        // so the highlight matches the chosen row.
        ModalOptionRow(
            title = opt.title,
            caption = opt.caption,
            selected = indexState.value == i,
            checked = if (showChecks) opt.key == selectedKey else null,
            enabled = opt.enabled,
            fontFamily = opt.fontFamily,
            swatches = opt.swatches,
        ) { indexState.value = i; choose(options, modal, onDismiss, onSelect, i) }
    }
}
