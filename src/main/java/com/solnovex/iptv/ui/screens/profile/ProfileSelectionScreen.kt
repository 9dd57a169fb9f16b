/*
 * Shows the "who's watching" picker: a centred row of profile circles followed by an add button, a
 * toggle for manage mode, and dialogs to add or edit a profile, set or remove its PIN, and unlock
 * a locked profile. The data comes from ProfileViewModel's uiState; the screen itself keeps only
 * dialog flags, the profile waiting for its PIN, a one-shot navigation flag and a toast text. Taps
 * go through onProfileTapped, which opens editing, puts the profile into pendingPinProfile for the
 * unlock dialog, or sets navigateTriggered and asks the view model to select the profile; a
 * correct PIN in the unlock dialog takes that last path. The file also holds appendDigit for the
 * keypad, the profile circle and the focus-ringed buttons the dialogs use.
 */
package com.solnovex.iptv.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.tv.material3.Text
import com.solnovex.iptv.data.model.Profile
import com.solnovex.iptv.ui.components.AvatarIcon
import com.solnovex.iptv.ui.components.AvatarRegistry
import com.solnovex.iptv.ui.components.Toast
import com.solnovex.iptv.ui.components.ToastType
import com.solnovex.iptv.ui.skin.accentWhite
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.Tint
import com.solnovex.iptv.ui.theme.backgroundDark
import com.solnovex.iptv.ui.theme.errorRed
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalDeviceType
import com.solnovex.iptv.util.LocalStrings

/** Digits of a profile PIN (PinUtil.isValidPin). */
internal const val PROFILE_PIN_LENGTH = 4

/**
 * Route `profile_selection`: "who's watching". Choosing a profile (after its PIN, if it has one)
 * makes it active and calls [onProfileSelected]; manage mode edits and deletes profiles.
 */
@Composable
fun ProfileSelectionScreen(onProfileSelected: () -> Unit) {
    val viewModel: ProfileViewModel = hiltViewModel()
    // Kept as a State and not unwrapped, so onProfileTapped and the item content read the latest
    // value when a tap happens, not the value from the last composition.
    val uiState = viewModel.uiState.collectAsState()
    val strings = LocalStrings.current
    // Touch devices get 88dp circles and other devices get 120dp; every size below (item width,
    // icon size, initial's font) scales from this.
    val avatarSize = if (LocalDeviceType.current.isTouchDevice) 88.dp else 120.dp
    // The unlock dialog shows this error; onProfileTapped clears it each time a locked profile is
    // tapped, so an old "wrong PIN" does not carry over.
    val pinUnlockError = remember { mutableStateOf("") }
    val pendingPinProfile = remember { mutableStateOf<Profile?>(null) }
    // Set to true just before selectProfile; once it is true, onProfileTapped ignores every
    // further tap outside manage mode, so one profile selection starts at most once.
    val navigateTriggered = remember { mutableStateOf(false) }
    var toast by remember { mutableStateOf("") }
    val profiles = uiState.value.profiles
    // One requester per profile and one for the add button (AddProfileItemContent).
    val focusRequesters = remember(profiles.size) { List(profiles.size + 1) { FocusRequester() } }

    LaunchedEffect(profiles.size) {
        // The active profile's position is used, or 0 when no profile is active or it is not in
        // the list (indexOfFirst gives -1); with no profiles, index 0 is the add button's
        // requester.
        val start = profiles.indexOfFirst { it.id == uiState.value.activeProfile?.id }.coerceAtLeast(0)
        // requestFocus throws when its requester is not yet attached to a composed item;
        // runCatching drops that failure, and the screen then simply starts without a focused
        // item.
        runCatching { focusRequesters[start].requestFocus() }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundDark)
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = if (uiState.value.isManageMode) strings.manageProfiles else strings.whosWatching,
            style = SolnovexTypography.heroTitle,
            color = textPrimary,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(40.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally)) {
            // Items are keyed by profile id, so focus and remembered item state stay with a
            // profile when the list changes order or shrinks.
            items(
                count = profiles.size,
                key = ItemKeyFunction({ _, item -> (item as Profile).id }, profiles),
                contentType = ItemTypeFunction(profiles),
            ) { index ->
                ProfileItemContent(
                    profiles, avatarSize, focusRequesters, uiState, viewModel,
                    pinUnlockError, pendingPinProfile, onProfileSelected, navigateTriggered,
                ).invoke(this, index)
            }
            item { AddProfileItemContent(avatarSize, focusRequesters, uiState, viewModel).invoke(this) }
        }
        Spacer(Modifier.height(40.dp))
        TextButton(
            text = if (uiState.value.isManageMode) strings.done else strings.manageProfiles,
            onClick = viewModel::toggleManageMode,
        )
    }

    val state = uiState.value
    // The add dialog starts with an empty name and avatar 0; Save passes name and avatar straight
    // to addProfile.
    if (state.showAddDialog) {
        ProfileDialog(
            title = strings.addProfile,
            initialName = "",
            initialAvatarId = 0,
            onSave = viewModel::addProfile,
            onDismiss = viewModel::dismissDialog,
        )
    }
    // Keyed by editing.id, both flags start false again when a different profile is opened for
    // editing.
    state.editingProfile?.let { editing ->
        var settingPin by remember(editing.id) { mutableStateOf(false) }
        var removingPin by remember(editing.id) { mutableStateOf(false) }
        ProfileDialog(
            title = strings.editProfile,
            initialName = editing.name,
            initialAvatarId = editing.avatarId,
            onSave = { name, avatarId -> viewModel.updateProfile(editing, name, avatarId) },
            onDismiss = viewModel::dismissDialog,
            onDelete = { viewModel.deleteProfile(editing) },
            hasPin = editing.pin != null,
            onManagePin = {
                if (editing.pin != null) {
                    // A profile that already has a PIN goes to the removal dialog, which asks for
                    // that PIN; one without a PIN goes to setup.
                    removingPin = true
                } else {
                    settingPin = true
                }
            },
        )
        if (settingPin) {
            // Setup always accepts: PinDialog has already checked the two entries match, so this
            // stores the PIN, closes the setup dialog and shows a toast, answering true.
            PinDialog(
                isSetup = true,
                errorMessageState = remember { mutableStateOf("") },
                onPinEntered = { pin ->
                    viewModel.setPin(editing, pin)
                    settingPin = false
                    toast = strings.profilePinSet
                    true
                },
                onDismiss = { settingPin = false },
            )
        }
        // The lock comes off only with its PIN.
        if (removingPin) {
            // A wrong PIN sets the error and answers false, so PinDialog clears the entry; a
            // correct one stores a null PIN, closes this dialog and shows a toast.
            val removePinError = remember { mutableStateOf("") }
            PinDialog(
                isSetup = false,
                errorMessageState = removePinError,
                onPinEntered = { pin ->
                    val correct = viewModel.isPinCorrect(editing, pin)
                    if (correct) {
                        viewModel.setPin(editing, null)
                        removingPin = false
                        toast = strings.profilePinRemoved
                    } else {
                        removePinError.value = strings.hiddenPinWrong
                    }
                    correct
                },
                onDismiss = { removingPin = false },
            )
        }
    }
    // Unlocking a profile: a correct PIN clears the pending profile before navigateTriggered is
    // set and selectProfile is called, so the dialog leaves the composition.
    pendingPinProfile.value?.let { locked ->
        PinDialog(
            isSetup = false,
            errorMessageState = pinUnlockError,
            onPinEntered = { pin ->
                val correct = viewModel.isPinCorrect(locked, pin)
                if (correct) {
                    pendingPinProfile.value = null
                    navigateTriggered.value = true
                    viewModel.selectProfile(locked, onProfileSelected)
                } else {
                    pinUnlockError.value = strings.hiddenPinWrong
                }
                correct
            },
            onDismiss = { pendingPinProfile.value = null },
        )
    }
    // The toast is visible while its text is non-empty; dismissing it empties the text, which
    // hides it.
    Toast(message = toast, type = ToastType.SUCCESS, visible = toast.isNotEmpty(), onDismiss = { toast = "" })
}

/**
 * A tap on a profile: in manage mode it opens the edit dialog; a profile with a PIN asks for it
 * first; otherwise the profile becomes active and the screen is left (once).
 */
internal fun onProfileTapped(
    vm: ProfileViewModel,
    uiState: State<ProfileUiState>,
    pinUnlockError: MutableState<String>,
    pendingPinProfile: MutableState<Profile?>,
    onProfileSelected: () -> Unit,
    navigateTriggered: MutableState<Boolean>,
    profile: Profile,
) {
    // Order matters: manage mode is checked first, so editing still works after navigateTriggered
    // is set, while every selection path is blocked once it is set.
    when {
        uiState.value.isManageMode -> vm.startEditing(profile)
        navigateTriggered.value -> Unit
        profile.pin != null -> {
            // A new unlock attempt starts with no error, then the dialog opens for this profile.
            pinUnlockError.value = ""
            pendingPinProfile.value = profile
        }
        else -> {
            navigateTriggered.value = true
            vm.selectProfile(profile, onProfileSelected)
        }
    }
}

/**
 * Adds [digit] to the PIN being typed: the confirmation during the second setup entry, else the
 * first entry; a full PIN takes no more digits. Typing clears the error shown.
 */
internal fun appendDigit(
    isSetup: Boolean,
    isConfirmingSetup: MutableState<Boolean>,
    confirmPinState: MutableState<String>,
    pinInputState: MutableState<String>,
    errorMessageState: MutableState<String>,
    digit: String,
) {
    // In setup's second stage, confirmation "12" plus "3" becomes "123"; a fifth digit is dropped,
    // but the error is still cleared.
    val target = if (isSetup && isConfirmingSetup.value) confirmPinState else pinInputState
    if (target.value.length < PROFILE_PIN_LENGTH) target.value += digit
    errorMessageState.value = ""
}

/** A profile's circle: its avatar on the avatar's gradient, or its initial on its colour. */
@Composable
internal fun ProfileCircle(profile: Profile, size: Dp, modifier: Modifier = Modifier) {
    // An avatar with a drawable gets a vertical gradient of its two colours. Without one, the
    // profile's colour is given twice, since a gradient brush takes two or more stops, which gives
    // a flat fill.
    val brush = if (AvatarRegistry.drawableFor(profile.avatarId) != null) {
        val (top, bottom) = AvatarRegistry.gradientColors(profile.avatarId)
        Brush.verticalGradient(listOf(top, bottom))
    } else {
        Brush.linearGradient(listOf(Color(profile.avatarColor), Color(profile.avatarColor)))
    }
    Box(modifier.size(size).clip(CircleShape).background(brush), contentAlignment = Alignment.Center) {
        if (AvatarRegistry.drawableFor(profile.avatarId) != null) {
            // The icon is inset by a twelfth of the circle, 10dp on a 120dp circle, so the
            // gradient shows as a ring.
            AvatarIcon(avatarId = profile.avatarId, modifier = Modifier.size(size).padding(size / 12).clip(CircleShape))
        } else {
            // This is the first character of the name, upper-cased, or "?" for an empty name; the
            // font size is 40% of the circle, 48sp on 120dp.
            Text(
                profile.name.firstOrNull()?.uppercase() ?: "?",
                color = Color.White,
                fontSize = (size.value * 0.4f).sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * One profile of the row: circle, name, a lock when it has a PIN; in manage mode an edit mark and
 * a delete badge. Focus calls [onFocused].
 */
@Composable
fun ProfileAvatar(
    profile: Profile,
    isManageMode: Boolean,
    isSelected: Boolean,
    avatarSizeDp: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = ProfileAvatarClick,
    onFocused: () -> Unit = ProfileAvatarClick,
    onDelete: () -> Unit = ProfileAvatarClick,
) {
    val strings = LocalStrings.current
    var focused by remember { mutableStateOf(false) }
    // The column is 16dp wider than the circle, so 136dp for a 120dp circle; the whole column is
    // the focus and click target.
    Column(
        modifier = modifier
            .width(avatarSizeDp + 16.dp)
            .onFocusChanged { state ->
                focused = state.isFocused
                // onFocused runs each time the item gains focus, not when it loses it.
                if (state.isFocused) onFocused()
            }
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(contentAlignment = Alignment.Center) {
            ProfileCircle(
                profile,
                avatarSizeDp,
                Modifier.border(
                    width = 3.dp,
                    color = when {
                        // Focus wins over selection: the focused item gets the full accent ring,
                        // and the selected one gets a half-transparent ring.
                        focused -> accentWhite
                        isSelected -> accentWhite.copy(alpha = 0.5f)
                        else -> Color.Transparent
                    },
                    shape = CircleShape,
                ),
            )
            // In manage mode a dark layer with an edit icon covers the circle, and a red badge
            // sits at its top-right corner.
            if (isManageMode) {
                Box(
                    Modifier.size(avatarSizeDp).clip(CircleShape).background(Color.Black.copy(alpha = 0.45f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Edit, contentDescription = strings.editProfile, tint = Color.White)
                }
                // The badge has its own clickable, so a tap on it runs onDelete and not the
                // column's onClick.
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(errorRed)
                        .clickable(onClick = onDelete),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.Close, contentDescription = strings.delete, tint = Color.White, modifier = Modifier.size(18.dp))
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        Text(
            text = profile.name,
            style = SolnovexTypography.cardTitle,
            color = if (focused) textPrimary else textSecondary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The small lock under the name shows only for profiles whose pin is not null.
        if (profile.pin != null) {
            Icon(Icons.Default.Lock, contentDescription = null, tint = textSecondary, modifier = Modifier.size(16.dp))
        }
    }
}

/** The "+" circle after the profiles. */
@Composable
fun AddProfileButton(avatarSize: Dp, modifier: Modifier = Modifier, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier = modifier
            .width(avatarSize + 16.dp)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier
                .size(avatarSize)
                .clip(CircleShape)
                .background(Tint(0.08f))
                .border(3.dp, if (focused) accentWhite else Tint(0.2f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The plus icon is a third of the circle, 40dp on 120dp.
            Icon(Icons.Default.Add, contentDescription = null, tint = textPrimary, modifier = Modifier.size(avatarSize / 3))
        }
        Spacer(Modifier.height(12.dp))
        Text(LocalStrings.current.addProfile, style = SolnovexTypography.cardTitle, color = textSecondary)
    }
}

/** One avatar of the dialog's picker; [defaultAvatar] is "no avatar" (the profile's initial). */
@Composable
fun AvatarGridItem(avatarId: Int, isSelected: Boolean, onClick: () -> Unit, defaultAvatar: Boolean = false) {
    var focused by remember { mutableStateOf(false) }
    // The padding comes after clickable, so the whole 56dp circle takes taps while the content is
    // inset by 5dp.
    Box(
        modifier = Modifier
            .size(56.dp)
            .clip(CircleShape)
            .background(Tint(0.06f))
            .border(
                3.dp,
                when {
                    focused -> accentWhite
                    isSelected -> accentWhite.copy(alpha = 0.6f)
                    else -> Color.Transparent
                },
                CircleShape,
            )
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(5.dp),
        contentAlignment = Alignment.Center,
    ) {
        // For the default entry, avatarId is not drawn; a person icon stands for "no avatar".
        if (defaultAvatar) {
            Icon(Icons.Default.Person, contentDescription = null, tint = textSecondary)
        } else {
            AvatarIcon(avatarId = avatarId, modifier = Modifier.clip(CircleShape))
        }
    }
}

/** A plain text button of the profile screens, ringed while focused. */
@Composable
internal fun TextButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(10.dp)
    Box(
        modifier = modifier
            .background(if (focused) accentWhite.copy(alpha = 0.22f) else Tint(0.06f), shape)
            .border(2.dp, if (focused) accentWhite else Color.Transparent, shape)
            .onFocusChanged { focused = it.isFocused }
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, style = SolnovexTypography.button, color = if (enabled) textPrimary else textSecondary)
    }
}
