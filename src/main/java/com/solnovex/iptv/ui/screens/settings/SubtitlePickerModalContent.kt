/*
 * Draws the subtitle picker panel as a column with a title, a scrollable option list and a centred
 * hint line. The caller places it inside a BoxScope and owns all of its state: the selection, the
 * focused index, the list scroll state and the focus requester. This composable only forwards that
 * state. Keys reach SubtitleKeyHandler through onPreviewKeyEvent on the panel. The caller must
 * request focus through focusRequester for any key to arrive. The rows come from
 * SubtitleOptionList, driven by the same safeIndex and selected values.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.backgroundElevated
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings

/**
 * Subtitle picker modal content: title, option list and a hint line.
 * The panel itself holds focus and handles keys.
 */
@Composable
internal fun BoxScope.SubtitlePickerModalContent(
    title: String,
    options: List<String>,
    selected: String,
    safeIndex: Int,
    listState: LazyListState,
    focusRequester: FocusRequester,
    onSelect: (String) -> Unit,
    onFocusChange: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Width: fill on phones (with margin), fixed on TV.
    val touchScreen = LocalDeviceType.current.isTouchDevice
    // Modifier order matters here. The background is applied before the padding, so the rounded
    // fill also covers the padded area. The focus requester is attached before focusable, so it
    // can target this node. On touch devices the width is 92% of the available width, capped at
    // 520dp. For example, 400dp gives 368dp, while 800dp gives 520dp.
    Column(
        modifier = (if (touchScreen)
            Modifier.fillMaxWidth(0.92f).widthIn(max = 520.dp)
        else
            Modifier.width(520.dp))
            .background(backgroundElevated, RoundedCornerShape(16.dp))
            .padding(if (touchScreen) 20.dp else 28.dp)
            .focusRequester(focusRequester)
            .focusable()
            .onPreviewKeyEvent(
                remember(onDismiss, safeIndex, onFocusChange, options, onSelect) {
                    // The handler is rebuilt whenever any of the five remember keys changes.
                    // Without safeIndex and options as keys, it would keep acting on an old
                    // focused index or option list.
                    SubtitleKeyHandler(
                        onDismiss = onDismiss,
                        safeIndex = safeIndex,
                        onFocusChange = onFocusChange,
                        options = options,
                        onSelect = onSelect,
                    )
                },
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(title, style = SolnovexTypography.sectionTitle, color = textPrimary)
        Spacer(Modifier.height(16.dp))

        // Vertical list — capped at 360dp high.
        LazyColumn(
            state = listState,
            modifier = Modifier.heightIn(max = 360.dp),
            content = remember(options, safeIndex, selected, onSelect) {
                // The list content is remembered under the same inputs. Each onFocusChange that
                // updates safeIndex therefore rebuilds the rows.
                SubtitleOptionList(options, safeIndex, selected, onSelect)
            },
        )

        Spacer(Modifier.height(12.dp))
        // The hint string comes from LocalStrings and is drawn at 60% alpha.
        Text(
            LocalStrings.current.pressEnterToSelectPicker,
            style = SolnovexTypography.caption,
            color = textSecondary.copy(alpha = 0.6f),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
    }
}
