/*
 * Shows a full-screen panel about a cast member. The photo, name and role come at once from the
 * CastMember, and the person's known-for titles arrive later from loadPerson. On TV, one focusable
 * column takes all key input and moves an index over the titles; that index drives both the
 * highlighted card and the row's scroll. Phones show a plain row of cards to tap.
 */
package com.solnovex.iptv.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.solnovex.iptv.data.model.CastMember
import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.PersonDetails
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.pink
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.DeviceType
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings

/**
 * A cast member over the details page: photo, name, role and the titles they are known for
 * ([loadPerson]). On a TV Left/Right move along the titles and OK opens one; phones tap. Back
 * closes it.
 */
@Composable
internal fun PersonModal(
    member: CastMember,
    loadPerson: suspend (Int) -> PersonDetails?,
    onOpen: (MediaItem) -> Unit,
    onClose: () -> Unit,
) {
    val strings = LocalStrings.current
    // The state starts null and is reloaded whenever the member id changes. If loadPerson returns
    // null, it stays null and the spinner keeps showing.
    val person by produceState<PersonDetails?>(null, member.id) { value = loadPerson(member.id) }
    // The highlight resets to the first title when a different member is shown.
    val focusedKnownForIndex = remember(member.id) { mutableIntStateOf(0) }
    val rowState = rememberTvLazyListState()
    val focus = remember { FocusRequester() }
    // runCatching keeps a focus request that fails, for example before the node is attached, from
    // crashing the composition.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    // Rescrolls on every index move, and once more when the details arrive, so the first title is
    // in view after loading.
    LaunchedEffect(focusedKnownForIndex.intValue, person) { if (person != null) scrollToFocusedKnownFor(rowState, focusedKnownForIndex) }
    BackHandler(onBack = onClose)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.9f))
            .focusRequester(focus)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                val known = person?.knownFor.orEmpty()
                when (event.key) {
                    // Left stops at the first title.
                    Key.DirectionLeft -> focusedKnownForIndex.intValue = (focusedKnownForIndex.intValue - 1).coerceAtLeast(0)
                    // Right stops at the last title: with 5 titles the index stays within 0..4.
                    // With no titles, or before loading, the upper bound is coerced to 0, so the
                    // index stays 0.
                    Key.DirectionRight -> focusedKnownForIndex.intValue = (focusedKnownForIndex.intValue + 1).coerceAtMost((known.size - 1).coerceAtLeast(0))
                    // Before loading, or with no titles, getOrNull gives null and OK does nothing.
                    Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> known.getOrNull(focusedKnownForIndex.intValue)?.let(onOpen)
                    // Back is also handled by the BackHandler above; here it is consumed as a key
                    // event on the focused column.
                    Key.Back, Key.Escape -> onClose()
                    // Up and Down are consumed with no action, so focus cannot move out of the
                    // panel.
                    Key.DirectionUp, Key.DirectionDown -> Unit
                    else -> return@onKeyEvent false
                }
                // Every handled key is reported as consumed.
                true
            }
            .padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
            // The photo comes from the member, not the loaded details, so it shows before loading
            // finishes.
            AsyncImage(
                model = member.profileUrl, contentDescription = null, contentScale = ContentScale.Crop,
                modifier = Modifier.size(120.dp).clip(RoundedCornerShape(10.dp)),
            )
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(member.name, style = SolnovexTypography.heroTitle, color = textPrimary)
                // The role line is left out when the character name is blank.
                if (member.character.isNotBlank()) Text(strings.asCharacter(member.character), style = SolnovexTypography.body, color = textSecondary)
            }
        }
        Text(strings.knownFor, style = SolnovexTypography.sectionTitle, color = textPrimary)
        val loaded = person
        when {
            // null covers both still-loading and a failed load, since neither is told apart here.
            loaded == null -> LoadingIndicator(size = 40.dp, color = pink)
            // The TV row is not focus-driven itself; KnownForRowContent receives the shared index.
            LocalDeviceType.current == DeviceType.TV ->
                TvLazyRow(state = rowState, horizontalArrangement = Arrangement.spacedBy(16.dp), content = KnownForRowContent(loaded, focusedKnownForIndex))
            else -> LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Phone cards are never drawn focused, and each tap opens its own title.
                itemsIndexed(loaded.knownFor) { _, item -> HorizontalKnownForCard(item, false) { onOpen(item) } }
            }
        }
    }
}

/** A known-for title as a landscape card. */
@Composable
internal fun HorizontalKnownForCard(item: MediaItem, isFocused: Boolean, onClick: () -> Unit = {}) {
    // Every known-for title is drawn as a 220.dp-wide landscape MediaCard, with focus given by the
    // caller rather than real focus.
    MediaCard(item = item, width = 220.dp, isLandscape = true, isFocusedOverride = isFocused, onClick = onClick)
}
