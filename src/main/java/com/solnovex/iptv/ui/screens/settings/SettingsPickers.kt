/*
 * Three settings modals built on SolnovexModal. Each one has a remembered modal state, and its
 * close(...) runs the caller's callback. Each also has a key handler that turns remote keys,
 * mapped by pickerKeyOf, into moves of a highlighted index. AccountQrModal shows a QR card, a
 * spinner caption and up to three stacked actions. EpgCountriesModal is a multi-select country
 * list with an automatic row; it is steered by PickerNavState.step, which yields Toggle or Press
 * actions. EpgSetupDialog is a two-button prompt. Key and click paths share the same Compose state
 * and the same press or onButton function, so both give the same result.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.tv.material3.Text
import com.solnovex.iptv.data.epg.EpgCountries
import com.solnovex.iptv.data.epg.EpgCountryInfo
import com.solnovex.iptv.data.epg.EpgCountryLabels
import com.solnovex.iptv.ui.components.SolnovexModal
import com.solnovex.iptv.ui.components.LoadingIndicator
import com.solnovex.iptv.ui.components.ModalOptionRow
import com.solnovex.iptv.ui.components.PickerAction
import com.solnovex.iptv.ui.components.PickerKey
import com.solnovex.iptv.ui.components.PickerNavState
import com.solnovex.iptv.ui.components.PopupButton
import com.solnovex.iptv.ui.components.QrCodeImage
import com.solnovex.iptv.ui.components.ensureVisible
import com.solnovex.iptv.ui.components.pickerKeyOf
import com.solnovex.iptv.ui.components.rememberModalState
import com.solnovex.iptv.ui.components.step
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings

// Modal with a QR code, a status line and a vertical list of actions.
@Composable
fun AccountQrModal(
    title: String, subtitle: String, qrUrl: String, caption: String,
    primaryLabel: String, onPrimary: () -> Unit,
    secondaryLabel: String?, onSecondary: () -> Unit,
    onDismiss: () -> Unit,
) {
    val s = LocalStrings.current
    // Selectable actions; Cancel is always the last one.
    val items = remember(primaryLabel, secondaryLabel, s) {
        // listOfNotNull drops a null secondary label. With none the list is [primary, cancel], so
        // index 1 means cancel; with one it is [primary, secondary, cancel].
        listOfNotNull(primaryLabel, secondaryLabel, s.cancel)
    }
    val state = rememberModalState()
    var selected by remember { mutableStateOf(0) }
    // 0 = primary, 1 = secondary when present, anything else closes the modal.
    fun press(index: Int) {
        when {
            index == 0 -> onPrimary()
            // The null check is needed because without a secondary label index 1 is Cancel and
            // must reach the else branch. For example, items = [primary, cancel] and index 1
            // closes the modal. Primary and secondary run directly, without state.close.
            secondaryLabel != null && index == 1 -> onSecondary()
            else -> state.close(onDismiss)
        }
    }
    // The handler is remembered so SolnovexModal gets a stable lambda, and it is rebuilt when the
    // callbacks change. selected is read through delegated state, so the current value is seen
    // without being a key. Both axes walk the same list and clamp at 0 and lastIndex without
    // wrapping. Non-picker keys return false.
    val onKey = remember(secondaryLabel, items, onPrimary, onSecondary, state, onDismiss) {
        { key: Key ->
            when (pickerKeyOf(key)) {
                PickerKey.LEFT, PickerKey.UP -> { selected = maxOf(selected - 1, 0); true }
                PickerKey.RIGHT, PickerKey.DOWN -> { selected = minOf(selected + 1, items.lastIndex); true }
                PickerKey.CENTER -> {
                    press(selected)
                    true
                }
                null -> false
            }
        }
    }
    SolnovexModal(onDismiss, widthDp = 520.dp, state = state, onKey = onKey) {
        Text(title, color = textPrimary, style = SolnovexTypography.sectionTitle)
        Text(subtitle, color = textSecondary, style = SolnovexTypography.body,
            modifier = Modifier.padding(top = 8.dp, bottom = 14.dp))
        // A blank qrUrl leaves out the whole white card, so the caption and buttons move up.
        if (qrUrl.isNotBlank()) {
            // The code is drawn black-on-white on a fixed white card.
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Box(
                    Modifier
                        .size(200.dp)
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(10.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The image is rendered at 640 pixels and scaled into the 180dp inner area,
                    // which is 200dp minus 10dp padding on each side. The colours are opaque ARGB
                    // black and white.
                    QrCodeImage(
                        data = qrUrl,
                        pixels = 640,
                        modifier = Modifier.fillMaxSize(),
                        dark = 0xFF000000.toInt(),
                        light = 0xFFFFFFFF.toInt(),
                    )
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(top = 14.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The spinner is drawn unconditionally beside the caption.
            LoadingIndicator(size = 16.dp, color = textSecondary, strokeWidth = 2.dp)
            Text(caption, color = textSecondary, style = SolnovexTypography.caption,
                modifier = Modifier.padding(start = 8.dp))
        }
        // Action buttons in order: [primary] [secondary] [cancel].
        Column(
            Modifier.fillMaxWidth().padding(top = 18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The highlight follows selected, but a click runs press(i) without moving selected.
            items.forEachIndexed { i, label ->
                PopupButton(label, i == selected, Modifier.fillMaxWidth()) {
                    press(i)
                }
            }
        }
    }
}

// EPG country multi-select. An empty selection is reported as null (automatic).
@Composable
fun EpgCountriesModal(
    countries: List<EpgCountryInfo>,
    regionOrder: List<String>,
    selectedCodes: List<String>?,
    isLoading: Boolean,
    statusMessage: String,
    onDone: (List<String>?) -> Unit,
    onDismiss: () -> Unit,
) {
    val s = LocalStrings.current
    val device = LocalDeviceType.current
    val touchDevice = device.isTouchDevice
    // This state is keyed on selectedCodes, so a new incoming list resets the local picks. Null
    // and an empty list both start as an empty set, which means automatic. Uppercasing folds case
    // variants into one Set entry.
    var selected by remember(selectedCodes) {
        mutableStateOf((selectedCodes ?: emptyList()).map { it.uppercase() }.toSet())
    }

    // Full catalog, region codes first, then the rest sorted by label.
    val rows = remember(countries, regionOrder) {
        // When the loaded catalog is empty, the static EpgCountries codes are used instead, and
        // they have no sizes.
        val allCodes = if (countries.isNotEmpty()) countries.map { it.code } else EpgCountries.codes.toList()
        // A code missing from this map gets 0L, which hides the size subtitle.
        val bytesMap = countries.associate { it.code to it.bytes }
        // Region codes keep regionOrder's order but only if present in the catalog. For example,
        // regionOrder [DE, AT, XX] and codes [FR, AT, DE, IT] give DE, AT first, then FR and IT
        // sorted by label.
        val inRegion = regionOrder.filter { it in allCodes }
        (inRegion + allCodes.filterNot { it in inRegion }
            .sortedBy { EpgCountryLabels.label(it).lowercase() })
            .map { Triple(it, bytesMap[it] ?: 0L, it in inRegion) }
    }

    val countriesState = rememberModalState()
    val close = { countriesState.close(onDismiss) }
    val listState = rememberLazyListState()
    var nav by remember { mutableStateOf(PickerNavState()) }

    // Rows: automatic + one per country; columns: done, cancel.
    val rowCount = rows.size + 1 // +1 for automatic row
    // While loading there is a single button column, holding only Cancel.
    val colCount = if (isLoading) 1 else 2

    // The list scrolls only while focus is in the list. listIndex maps straight to LazyColumn
    // items because the automatic row is item 0 there too.
    LaunchedEffect(nav.listIndex, nav.onButtons, isLoading) {
        if (!isLoading && !nav.onButtons) listState.ensureVisible(nav.listIndex)
    }

    // Handles a press on the action buttons: 0 = done, anything else cancels.
    val onButton = { index: Int ->
        if (!isLoading && index == 0) {
            // Done: report the selection, null when empty.
            val committed = selected
            // An empty set is reported as null, meaning automatic, and never as an empty list.
            val codes: List<String>? = committed.toList().ifEmpty { null }
            // Done closes through the modal state just as cancel does with onDismiss.
            countriesState.close { onDone(codes) }
        } else {
            // Index 1, or any button press while loading, dismisses.
            close()
        }
    }

    // nav and selected are state read at call time, so they need not be keys. rowCount follows
    // rows, which is a key.
    val onKey = remember(isLoading, rows, colCount, selectedCodes, countriesState, onDone, onDismiss) {
        { key: Key ->
            val picker = pickerKeyOf(key)
            if (picker == null) false else {
                // step returns the next nav state and an action. listEnabled = false keeps focus
                // off the list while loading.
                val (nextNav, action) = nav.step(picker, rowCount, colCount, listEnabled = !isLoading)
                nav = nextNav
                when (action) {
                    // Toggling keeps the modal open so several countries can be ticked.
                    is PickerAction.Toggle -> {
                        // Toggling row 0 clears every pick, matching a click on the automatic row.
                        selected = if (action.index == 0) emptySet()
                        else {
                            val code = rows[action.index - 1].first
                            if (code in selected) selected - code else selected + code
                        }
                    }
                    is PickerAction.Press -> onButton(action.button)
                    PickerAction.None -> Unit
                }
                // Every picker key is consumed, even when the action is None.
                true
            }
        }
    }
    SolnovexModal(onDismiss, widthDp = 760.dp, state = countriesState, onKey = onKey) {
        Text(s.epgCountries, color = textPrimary, style = SolnovexTypography.sectionTitle)
        if (s.epgCountriesSubtitle.isNotBlank()) {
            Text(s.epgCountriesSubtitle, color = textSecondary, style = SolnovexTypography.caption,
                modifier = Modifier.padding(top = 4.dp, bottom = 14.dp))
        } else {
            Spacer(Modifier.height(14.dp))
        }

        // This is the Done button's label. For example, "Save" with three picks gives "Save (3)",
        // and with no picks just "Save".
        val summary = statusMessage + if (selected.isEmpty()) "" else " (${selected.size})"

        // While loading, only a message and an always-highlighted Cancel are drawn. The early
        // return skips the list and buttons.
        if (isLoading) {
            Text(s.epgCountriesLoading, color = textSecondary, style = SolnovexTypography.body,
                modifier = Modifier.padding(vertical = 10.dp))
            Spacer(Modifier.height(8.dp))
            PopupButton(s.cancel, selected = true, onClick = close)
            return@SolnovexModal
        }

        // The automatic row plus one row per country; both layouts share it.
        val countryList: @Composable (Modifier) -> Unit = { modifier ->
            LazyColumn(
                modifier,
                state = listState,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // selected is the focus highlight and checked is the tick. The automatic row is
                // ticked exactly when nothing is picked.
                item {
                    ModalOptionRow(
                        title = s.epgCountriesAutomatic,
                        subtitle = "",
                        selected = !nav.onButtons && nav.listIndex == 0,
                        checked = selected.isEmpty(),
                    ) {
                        // A tap also moves key focus here, so arrow navigation resumes from the
                        // tapped row.
                        nav = nav.copy(onButtons = false, listIndex = 0)
                        selected = emptySet()
                    }
                }
                itemsIndexed(rows) { i, row ->
                    val (code, bytes, _) = row
                    ModalOptionRow(
                        title = EpgCountryLabels.label(code),
                        subtitle = if (bytes > 0) "≈" + com.solnovex.iptv.util.Fmt.bytes(bytes) else "",
                        selected = !nav.onButtons && nav.listIndex == i + 1,
                        checked = code in selected,
                    ) {
                        nav = nav.copy(onButtons = false, listIndex = i + 1)
                        selected = if (code in selected) selected - code else selected + code
                    }
                }
            }
        }

        // Touch layout stacks the list over the buttons; otherwise the list and button column sit
        // side by side.
        if (touchDevice) {
            // Touch devices: the list on top, the action row below it.
            countryList(Modifier.heightIn(max = 320.dp))
            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Button indices 0 and 1 match both nav.buttonIndex and onButton's done/cancel
                // split.
                PopupButton(summary, selected = nav.onButtons && nav.buttonIndex == 0) { onButton(0) }
                PopupButton(s.cancel, selected = nav.onButtons && nav.buttonIndex == 1) { onButton(1) }
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // weight gives the list all the width left beside the 200dp button column.
                countryList(Modifier.weight(1f).heightIn(max = 340.dp))
                Column(
                    Modifier.width(200.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    PopupButton(summary, selected = nav.onButtons && nav.buttonIndex == 0, modifier = Modifier.fillMaxWidth()) { onButton(0) }
                    PopupButton(s.cancel, selected = nav.onButtons && nav.buttonIndex == 1, modifier = Modifier.fillMaxWidth()) { onButton(1) }
                    // The navigation hint appears only in the non-touch layout.
                    Text(s.epgCountriesNavHint, color = textSecondary, style = SolnovexTypography.caption,
                        modifier = Modifier.padding(top = 6.dp))
                }
            }
        }
    }
}

/**
 * Yes/no prompt, where Yes is index 0 and No is index 1. Dismissing the modal counts as No.
 */
@Composable
fun EpgSetupDialog(onYes: () -> Unit, onNo: () -> Unit) {
    val s = LocalStrings.current
    val state = rememberModalState()
    // The highlight starts on Yes.
    var selected by remember { mutableStateOf(0) }
    val onKey = remember(state, onYes, onNo) {
        { key: Key ->
            when (pickerKeyOf(key)) {
                // With only two buttons, each direction sets the index outright instead of
                // stepping.
                PickerKey.LEFT, PickerKey.UP -> { selected = 0; true }
                PickerKey.RIGHT, PickerKey.DOWN -> { selected = 1; true }
                PickerKey.CENTER -> {
                    // The chosen callback runs through state.close, just as a click does.
                    state.close(if (selected != 0) onNo else onYes)
                    true
                }
                null -> false
            }
        }
    }
    // onNo is passed as the dismiss callback, so closing without a choice reports No.
    SolnovexModal(onNo, widthDp = 520.dp, state = state, onKey = onKey) {
        Text(s.epgSetupTitle, color = textPrimary, style = SolnovexTypography.sectionTitle)
        Text(s.epgSetupBody, color = textSecondary, style = SolnovexTypography.body,
            modifier = Modifier.padding(top = 8.dp, bottom = 18.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            PopupButton(s.epgSetupYes, selected = selected == 0) { state.close(onYes) }
            PopupButton(s.epgSetupNo, selected = selected == 1) { state.close(onNo) }
        }
    }
}
