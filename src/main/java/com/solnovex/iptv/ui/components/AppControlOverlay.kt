/*
 * Renders the app-control dialogs and the notification popup from AppControlRepository's state
 * flow and the auth state. On each auth change, a signed-in state records the sign-in and requests
 * a fresh answer. After each composition, the bell's visibility and unread count are copied into
 * NotificationUiState, whose popupVisible flag decides whether the popup is drawn. A single when
 * picks at most one dialog, and its buttons call back into the repository to refresh, dismiss or
 * sign out. The popup loads the notification list itself and updates it as items are marked read.
 */
package com.solnovex.iptv.ui.components

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.repository.AccountNoticeKind
import com.solnovex.iptv.data.repository.AppControlRepository
import com.solnovex.iptv.data.repository.AppNotification
import com.solnovex.iptv.data.repository.AuthRepository
import com.solnovex.iptv.data.repository.AuthState
import com.solnovex.iptv.navigation.Screen
import com.solnovex.iptv.ui.skin.SolnovexFocusableSurface
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.errorRed
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.LocalStrings
import com.solnovex.iptv.util.StoreFeatures
import kotlinx.coroutines.launch

/**
 * What the app-control answer asks the shell to show: the version gate, maintenance, an account
 * notice or an announcement (one at a time, in that order; notices and announcements wait until
 * onboarding is done), the bell's unread count and its popup. A sign-in records the session start
 * and asks for the answer at once.
 */
@Composable
internal fun AppControlOverlay(appControl: AppControlRepository, authRepository: AuthRepository, currentRoute: String?) {
    val s = LocalStrings.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val state by appControl.state.collectAsState()
    val authState by authRepository.authState.collectAsState()
    // Keyed on authState, so it reruns on every auth change but acts only when the new state is
    // Authenticated. A failing refresh is swallowed by runCatching rather than thrown out of the
    // effect.
    LaunchedEffect(authState) {
        if (authState is AuthState.Authenticated) {
            appControl.onSignedIn()
            runCatching { appControl.refresh() }
        }
    }
    // SideEffect runs after every successful composition, so the shared bell flags follow the
    // latest auth state and unread count without a separate subscription.
    SideEffect {
        NotificationUiState.bellVisible = authState is AuthState.Authenticated
        NotificationUiState.unread = state.unreadNotifications
    }
    // Any failure to start the viewer, such as no app handling the URL, is swallowed.
    val open: (String) -> Unit = { url -> runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } }
    val notice = state.notice
    val announcement = state.announcement
    // A null route counts as not yet past onboarding, so notices and announcements stay hidden
    // until navigation reports a route.
    val afterOnboarding = currentRoute != null && currentRoute != Screen.Onboarding.route
    // Branches are checked in order and the first true one wins. A blocked version hides
    // maintenance, which hides notices, which hide announcements; when none matches, no dialog is
    // shown.
    when {
        state.versionGate.blocked -> ControlNoticeDialog(
            title = s.controlUpdateTitle,
            message = state.versionGate.message ?: s.controlUpdateMessage,
            accountReason = null,
            secondaryLabel = s.controlUpdate,
            onPrimary = { open(StoreFeatures.updateTarget(context.packageName, state.versionGate.updateUrl)) },
        )
        state.maintenance.enabled -> ControlNoticeDialog(
            title = s.controlMaintenanceTitle,
            message = state.maintenance.message ?: s.controlMaintenanceMessage,
            accountReason = null,
            secondaryLabel = s.retry,
            onPrimary = { scope.launch { runCatching { appControl.refresh() } } },
        )
        // The notice is dismissed at once, before the coroutine signs out and then tells the
        // repository the session ended. errorCode is the enum name, for example FORCE_LOGOUT.
        notice != null && afterOnboarding -> ControlNoticeDialog(
            title = s.controlAccountTitle,
            message = when (notice.kind) {
                AccountNoticeKind.SUSPENDED -> s.onbAccountSuspended
                AccountNoticeKind.BLOCKED -> s.onbAccountBlocked
                AccountNoticeKind.FORCE_LOGOUT -> s.controlForceLogoutMessage
                AccountNoticeKind.DEVICE_REMOVED -> s.controlDeviceRemovedMessage
            },
            accountReason = notice.reason,
            errorCode = notice.kind.name,
            secondaryLabel = s.controlSignOut,
            onPrimary = {
                appControl.dismissNoticeAndSignOut()
                scope.launch {
                    authRepository.signOut()
                    appControl.onSignedOut()
                }
            },
        )
        // The link label is passed only when the announcement has a link, otherwise null. The link
        // action opens the link and dismisses by id; the other action only dismisses.
        announcement != null && afterOnboarding -> ControlNoticeDialog(
            title = announcement.title,
            message = announcement.body,
            accountReason = null,
            secondaryLabel = s.close,
            onPrimary = { scope.launch { appControl.dismissAnnouncement(announcement.id) } },
            primaryLabel = announcement.link?.let { s.controlOpenLink },
            onSecondary = {
                announcement.link?.let(open)
                scope.launch { appControl.dismissAnnouncement(announcement.id) }
            },
        )
    }
    // The flag is set outside this function; closing the popup clears it here.
    if (NotificationUiState.popupVisible) {
        NotificationPopup(appControl, open, onDismiss = { NotificationUiState.popupVisible = false })
    }
}

/** The bell's popup: the account's notifications; opening one marks it read, the button marks all. */
@Composable
private fun NotificationPopup(appControl: AppControlRepository, open: (String) -> Unit, onDismiss: () -> Unit) {
    val s = LocalStrings.current
    val scope = rememberCoroutineScope()
    // null means still loading, and an empty list means loaded with nothing. Only the empty-list
    // case shows the empty text.
    val items = remember { mutableStateOf<List<AppNotification>?>(null) }
    val firstRequester = remember { FocusRequester() }
    // Keyed on Unit, so the list loads once each time the popup enters composition.
    LaunchedEffect(Unit) { items.value = appControl.loadNotifications() }
    ImmersiveDialog(onDismissRequest = onDismiss) {
        Column(Modifier.widthIn(max = 520.dp).popupCard().padding(24.dp)) {
            PopupHeader(title = s.notifBellDesc)
            val list = items.value.orEmpty()
            if (items.value?.isEmpty() == true) {
                Text(s.notifEmpty, Modifier.padding(top = 12.dp), color = textSecondary, style = SolnovexTypography.body)
            }
            LazyColumn(Modifier.padding(top = 12.dp).heightIn(max = 360.dp)) {
                items(list.size) { index ->
                    NotificationListItem(index, list, list, firstRequester) { notification ->
                        notification.link?.let(open)
                        // The link opens immediately. Marking read runs in the popup's scope, with
                        // the items state passed along to the helper.
                        scope.launch { markNotificationRead(appControl::markNotificationRead, notification, items) }
                    }
                }
            }
            PopupButtonRow {
                PopupButton(s.notifMarkAllRead, selected = false) {
                    // Uses the same pattern as a single item: the repository call and the items
                    // state go to the helper.
                    scope.launch { markAllNotificationsRead(appControl::markAllNotificationsRead, items) }
                }
                PopupButton(s.close, selected = false, onClick = onDismiss)
            }
        }
    }
}

/** One notification: a dot while unread, its title and text. */
@Composable
internal fun NotificationRow(notification: AppNotification, modifier: Modifier, onClick: () -> Unit) {
    SolnovexFocusableSurface(
        modifier = modifier.fillMaxWidth().padding(vertical = 4.dp),
        shape = RoundedCornerShape(14.dp),
        onClick = onClick,
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.Top) {
            // A read notification keeps its 8 dp dot, drawn transparent, so titles stay aligned
            // whether or not the dot shows.
            Box(
                Modifier
                    .padding(top = 6.dp)
                    .size(8.dp)
                    .background(if (notification.read) Color.Transparent else errorRed, CircleShape),
            )
            Spacer(Modifier.width(10.dp))
            Column {
                Text(notification.title, color = textPrimary, style = SolnovexTypography.cardTitle)
                Text(notification.body, color = textSecondary, style = SolnovexTypography.body)
            }
        }
    }
}
