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
            subtitle = opt.caption,
            selected = indexState.value == i,
            checked = if (showChecks) opt.key == selectedKey else null,
            enabled = opt.enabled,
            family = opt.fontFamily,
            dots = opt.swatches,
        ) { indexState.value = i; choose(options, modal, onDismiss, onSelect, i) }
    }
}

/** Chooses row [i] of [options]: the close row after them closes the modal; an enabled option closes it and selects its key. */
internal fun choose(options: List<ChoiceOption>, modal: ModalState, onDismiss: () -> Unit, onSelect: (String) -> Unit, i: Int) {
    if (i >= options.size) modal.close(onDismiss)
    else if (options[i].enabled) modal.close { onSelect(options[i].key) }
}
