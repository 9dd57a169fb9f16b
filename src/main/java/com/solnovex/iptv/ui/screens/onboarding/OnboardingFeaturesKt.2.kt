/*
 * Renders the body of one onboarding wizard step by switching on the OnboardingStep and drawing
 * card grids, chips, a QR code, status lines and toggle cards from the UI and setup state. Focus
 * is not held here. Each block asks contentFocusedRow for the focused index in its FormRowId and
 * compares that index with each card's position to mark it selected. Clicks go back out through
 * onContentAction as the same (FormRowId, index) pair, so the caller's navigation and the indices
 * drawn here must agree. A step with no branch of its own leaves the padded column empty.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.repository.HomeServerKind
import com.solnovex.iptv.ui.components.QrCodeImage
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.util.LocalStrings

/**
 * Lays out the content area of an onboarding step: its cards, hints,
 * status lines and extra toggles.
 */
@Composable
fun FeatureContent(
    step: OnboardingStep,
    ui: OnboardingUiState,
    setup: OnboardingSetupState,
    contentFocusedRow: (FormRowId) -> Int,
    compact: Boolean,
    signedIn: Boolean,
    panelUrl: String,
    addonSupported: Boolean,
    onContentAction: (FormRowId, Int) -> Unit,
) {
    // s is the localized string bundle read from the LocalStrings composition local. Every label,
    // hint and caption below is taken from it.
    val s = LocalStrings.current
    // animateContentSize sits before padding, so changes in content height when the step switches,
    // or when rows appear and disappear, are animated over 260 ms.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(tween(260))
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        when (step) {
            OnboardingStep.FEATURES -> {
                // The focused index for FEATURE_CARDS is read once and passed to featureCardItem
                // together with each idx.
                val row = contentFocusedRow(FormRowId.FEATURE_CARDS)
                // columns is 2 in compact mode and otherwise equals the card count. The same rule
                // is used for IPTV methods below.
                CardGrid(
                    count = WizardFeature.entries.size,
                    columns = if (compact) 2 else WizardFeature.entries.size,
                ) { idx ->
                    featureCardItem(s, row, ui, setup, onContentAction, idx)
                }
            }

            OnboardingStep.IPTV -> {
                // The method list depends on signedIn. The idx passed to onContentAction refers
                // to this filtered list, not to a fixed enum order.
                val methods = iptvMethods(signedIn)
                // This index is compared against positions in the filtered methods list, so it
                // stays valid only while signedIn is unchanged.
                val row = contentFocusedRow(FormRowId.IPTV_METHODS)
                CardGrid(
                    count = methods.size,
                    columns = if (compact) 2 else methods.size,
                ) { idx ->
                    iptvMethodItem(methods, s, row, onContentAction, idx)
                }
                // The guest-phone hint applies only to a guest.
                if (!signedIn) {
                    HintLine(s.onbIptvGuestPhone)
                }
                // The status panel and the notice line always follow the method cards, whatever
                // the sign-in state.
                Spacer(Modifier.height(18.dp))
                IptvStatusPanel(setup)
                SetupNoticeLine(setup.notice, setup, s)
            }

            OnboardingStep.EPG -> {
                val row = contentFocusedRow(FormRowId.EPG_MODE)
                // The EPG country comes from both the content language and the app language in ui.
                // Every mode card receives the same country.
                val country = epgCountryFor(ui.contentLanguage, ui.appLanguage)
                // Compact mode passes one column, whereas the other steps pass two, so the EPG
                // mode cards stack in a single column.
                CardGrid(
                    count = EpgMode.entries.size,
                    columns = if (compact) 1 else EpgMode.entries.size,
                ) { idx ->
                    epgModeItem(s, country, setup, row, onContentAction, idx)
                }
            }

            OnboardingStep.ADDONS -> {
                // The QR column keeps a fixed width, and the text column with weight(1f) takes the
                // rest of the 28 dp-spaced row. For a guest only the text column is present.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(28.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The QR code and the bare URL appear only when signed in. Otherwise a guest
                    // hint replaces them.
                    if (signedIn) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // The box is 132 dp in compact mode and 176 dp otherwise. The white
                            // rounded background with 10 dp of padding leaves a light margin
                            // around the code.
                            Box(
                                Modifier
                                    .size(if (compact) 132.dp else 176.dp)
                                    .background(Color.White, RoundedCornerShape(16.dp))
                                    .padding(10.dp),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                // The QR image is generated at 560 pixels and then scaled to fill
                                // the padded box.
                                QrCodeImage(panelUrl, pixels = 560, modifier = Modifier.fillMaxSize())
                            }
                            Spacer(Modifier.height(10.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    Icons.Default.QrCode2,
                                    null,
                                    Modifier.size(16.dp),
                                    tint = TextSecondary,
                                )
                                Spacer(Modifier.width(6.dp))
                                Text(s.onbAddonsScan, color = TextSecondary, style = SolnovexTypography.caption)
                            }
                        }
                    }

                    Column(
                        Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The badge text is built by onbAddonsCount from the current addon and
                        // catalog counts held in setup.
                        CountBadge(s.onbAddonsCount(setup.addonCount, setup.catalogCount))
                        if (signedIn) {
                            Text(
                                panelUrl.removePrefix("https://"),
                                color = TextSecondary,
                                style = SolnovexTypography.body.copy(letterSpacing = 0.6.sp),
                            )
                        } else {
                            HintLine(s.onbAddonsGuest)
                        }

                        // The add-link card is the only entry in ADDON_ACTIONS, so it is selected
                        // when that row's focus equals 0, and it reports index 0. remember keyed
                        // on onContentAction keeps one lambda until the callback changes.
                        if (addonSupported) {
                            Box(Modifier.width(if (compact) 220.dp else 300.dp), contentAlignment = Alignment.TopStart) {
                                WizardCard(
                                    icon = Icons.Default.Link,
                                    title = s.onbAddonsAddLink,
                                    subtitle = s.onbAddonsAddLinkCaption,
                                    selected = contentFocusedRow(FormRowId.ADDON_ACTIONS) == 0,
                                    highlighted = false,
                                    isLoading = setup.addonBusy,
                                    onClick = remember(onContentAction) {
                                        { onContentAction(FormRowId.ADDON_ACTIONS, 0) }
                                    },
                                )
                            }
                        }

                        // AnimatedVisibility keeps its content composed during the exit animation,
                        // and by then addonAddedName is already null. The let below then draws
                        // nothing, so the shrink animates empty content instead of failing.
                        AnimatedVisibility(
                            visible = setup.addonAddedName != null,
                            enter = fadeIn(tween(200)) + expandVertically(tween(240)),
                            exit = fadeOut(tween(160)) + shrinkVertically(tween(200)),
                        ) {
                            setup.addonAddedName?.let {
                                StatusRow(s.onbAddonsAdded(it), ok = true)
                            }
                        }
                    }
                }
                // The notice line sits outside the Row, so it spans the full width below both
                // columns.
                SetupNoticeLine(setup.notice, setup, s)
            }

            OnboardingStep.HOME_SERVER -> {
                // Any non-negative focused index marks the label as focused. The card checks
                // elsewhere use equality, so a negative index never selects a card.
                FormLabel(s.onbHomeKindLabel, focused = contentFocusedRow(FormRowId.HOME_KIND) >= 0)
                // Options follow HomeServerKind enum order, so selectedIndex can be the ordinal
                // and the idx sent back maps directly to a kind.
                ChipRow(
                    options = HomeServerKind.entries.map { homeKindLabel(it) },
                    selectedIndex = setup.homeKind.ordinal,
                    focusedIndex = contentFocusedRow(FormRowId.HOME_KIND),
                    onSelect = remember(onContentAction) {
                        { idx: Int -> onContentAction(FormRowId.HOME_KIND, idx) }
                    },
                )
                Spacer(Modifier.height(20.dp))
                // The action list depends on whether the kind is PLEX, so its size can change when
                // the kind changes. actionRow indexes whichever list is current.
                val actions = homeServerActions(setup.homeKind == HomeServerKind.PLEX)
                val actionRow = contentFocusedRow(FormRowId.HOME_ACTIONS)
                // In non-compact mode the grid is fixed at two columns regardless of how many
                // actions there are.
                CardGrid(
                    count = actions.size,
                    columns = if (compact) 1 else 2,
                ) { idx ->
                    homeActionItem(actions, s, setup, actionRow, onContentAction, idx)
                }
                // The connected section appears only when at least one connection exists. Each
                // line shows the server name and its kind label, and connection.enabled drives the
                // ok state.
                if (setup.homeConnections.isNotEmpty()) {
                    Spacer(Modifier.height(18.dp))
                    FormLabel(s.onbHomeConnected, focused = false)
                    Column(
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        for (connection in setup.homeConnections) {
                            StatusRow(
                                "${connection.serverName} · ${homeKindLabel(connection.kind)}",
                                ok = connection.enabled,
                            )
                        }
                    }
                }
                SetupNoticeLine(setup.notice, setup, s)
            }

            OnboardingStep.ACCOUNTS -> {
                // The account list varies with simklAvailable, and the focused index and click
                // indices refer to this filtered list.
                val accounts = wizardAccounts(setup.simklAvailable)
                val row = contentFocusedRow(FormRowId.ACCOUNT_CARDS)
                CardGrid(
                    count = accounts.size,
                    columns = if (compact) 1 else accounts.size,
                ) { idx ->
                    accountCardsItem(accounts, setup, s, row, onContentAction, idx)
                }
                SetupNoticeLine(setup.notice, setup, s)
            }

            OnboardingStep.EXTRAS -> {
                val extras = WizardExtra.entries
                Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                    val colsPerRow = if (compact) 1 else 3
                    // chunked only groups extras for display. In compact mode each extra gets its
                    // own line, otherwise up to three share one.
                    val rows = extras.chunked(colsPerRow)
                    for (row in rows) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            for (extra in row) {
                                // Focus rows always hold three extras each, whatever the grid width.
                                val rowId = EXTRA_ROW_IDS[extra.ordinal / 3]
                                val cardIdx = extra.ordinal % 3
                                ExtraToggleCard(
                                    title = extraTitle(extra, s),
                                    subtitle = extraCaption(extra, s),
                                    checked = setup.extras[extra] ?: false,
                                    selected = contentFocusedRow(rowId) == cardIdx,
                                    modifier = Modifier.weight(1f),
                                    onClick = remember(onContentAction, rowId, cardIdx) {
                                        { onContentAction(rowId, cardIdx) }
                                    },
                                )
                            }
                            // Spacers pad a short last line. For example, seven extras with three
                            // columns leave one card on the last line and add two weighted
                            // spacers, so that card keeps a third of the width. In compact mode
                            // remainder is always 0.
                            val remainder = colsPerRow - row.size
                            repeat(remainder) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }
            }

            else -> {}
        }
    }
}
