/*
 * Builds the onboarding wizard's modal dialogs. WizardInputModal maps each WizardInput case to a
 * title and a list of InputField entries, each bound by index to a caller-owned SnapshotStateList,
 * and hands them to InputModal. Edits write straight back into that list, so the caller reads the
 * entered values from it on confirm. WizardQrModal wraps QR content in SolnovexModal, with a key
 * handler that closes the modal through its ModalState.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.unit.dp
import com.solnovex.iptv.ui.components.SolnovexModal
import com.solnovex.iptv.ui.components.ModalState
import com.solnovex.iptv.ui.components.PickerKey
import com.solnovex.iptv.ui.components.WizardQrModalContent
import com.solnovex.iptv.ui.components.pickerKeyOf
import com.solnovex.iptv.ui.components.rememberModalState
import com.solnovex.iptv.ui.screens.settings.InputField
import com.solnovex.iptv.ui.screens.settings.InputModal
import com.solnovex.iptv.util.LocalStrings

/**
 * Basit giriş modal'ı (M3U / Xtream / Portal / Eklenti …). Alan listesi giriş
 * türüne göre seçer; etiket + placeholder verir, yazımı [InputModal] yapar.
 */
@Composable
fun WizardInputModal(
    input: WizardInput,
    values: SnapshotStateList<String>,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    val s = LocalStrings.current
    // This when has no else branch, so it must cover every WizardInput case and a new case needs
    // its own branch here.
    val (title, fields) = when (input) {
        // values must have an entry for each index a case uses: three for XTREAM and
        // HOME_PASSWORD, two for M3U and STALKER, and one otherwise. A shorter list throws when
        // field reads values[i].
        WizardInput.M3U -> s.onbIptvM3u to listOf(
            field(values, 0, s.onbIptvM3uUrl, s.m3uUrlPlaceholder),
            field(values, 1, s.epgUrlOptional, s.epgUrlPlaceholder)
        )
        WizardInput.XTREAM -> s.onbIptvXtream to listOf(
            field(values, 0, s.onbIptvXtreamServer, "http://example.com:8080"),
            field(values, 1, s.xtreamUsername, s.xtreamUsernamePlaceholder),
            field(values, 2, s.xtreamPassword, s.xtreamPasswordPlaceholder, secret = true)
        )
        WizardInput.STALKER -> s.stalkerPortalTitle to listOf(
            field(values, 0, s.portalUrl, s.portalUrlPlaceholder),
            field(values, 1, s.macAddress, s.macAddressPlaceholder)
        )
        WizardInput.ADDON -> s.addAddon to listOf(
            field(values, 0, s.url, "https://…/manifest.json")
        )
        WizardInput.HOME_CODE_URL -> s.homeServerCodeUrlTitle to listOf(
            field(values, 0, s.homeServerUrlHint, s.homeServerUrlHint)
        )
        WizardInput.HOME_PASSWORD -> s.homeServerDialogTitle to listOf(
            field(values, 0, s.homeServerUrlHint, s.homeServerUrlHint),
            field(values, 1, s.homeServerUsernameHint),
            field(values, 2, s.homeServerPasswordHint, secret = true)
        )
    }
    InputModal(title, fields, onDismiss, onConfirm)
}

/**
 * Reads the current text from values[i] and writes each change back to the same index. Because the
 * list is snapshot state, that write triggers recomposition with the new text.
 */
private fun field(
    values: SnapshotStateList<String>, i: Int, label: String, placeholder: String = "", secret: Boolean = false
) = InputField(label, values[i], placeholder, secret) { values[i] = it }

/**
 * QR kod gösteren modal; orta tuş modal'ı kapatır.
 */
@Composable
fun WizardQrModal(
    title: String,
    subtitle: String,
    qrCode: String,
    hint: String?,
    footer: String,
    onDismiss: () -> Unit,
) {
    val s = LocalStrings.current
    val state = rememberModalState()
    // Keyed on state and onDismiss, so the same handler lambda is kept across recompositions until
    // either one changes.
    val handleKey = remember(state, onDismiss) { { key: Key -> handleQrModalKey(state, onDismiss, key) } }
    SolnovexModal(onDismiss, handleKey, 560.dp, state) {
        WizardQrModalContent(title, subtitle, s, state, onDismiss, qrCode, hint, footer)
    }
}

private fun handleQrModalKey(
    state: ModalState,
    onDismiss: () -> Unit,
    key: Key,
): Boolean = when {
    // Only the center key is consumed (true); every other key returns false, meaning it was not
    // handled.
    pickerKeyOf(key) == PickerKey.CENTER -> {
        state.close(onDismiss)
        true
    }
    else -> false
}
