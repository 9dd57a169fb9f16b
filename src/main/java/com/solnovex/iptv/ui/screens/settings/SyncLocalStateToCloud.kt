/*
 * Builds the cloud backup action row from two view model flows, the bind status and its error
 * text, and shows the row only when the view model allows cloud sync for the active profile. The
 * status picks the value badge, label, icon and description. The same description is reused in the
 * accessibility label, and a click asks the view model to upload local state.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.solnovex.iptv.R

@Composable
internal fun CloudSyncSetting(viewModel: SettingsViewModel, activeProfileId: String?) {
    val cloudBindStatus by viewModel.cloudBindStatus.collectAsState()
    val cloudBindError by viewModel.cloudBindError.collectAsState()
    // A null profile id makes the whole expression null, which is not equal to true, so the row is
    // hidden without calling showCloudSyncAction.
    val showCloudSync = activeProfileId?.let { viewModel.showCloudSyncAction(it) } == true
    // The row can be shown while the status is UNKNOWN, but it is then disabled because enabled
    // needs showCloudStatus.
    val showCloudStatus = showCloudSync && cloudBindStatus != CloudBindStatus.UNKNOWN
    val isCloudSyncing = cloudBindStatus == CloudBindStatus.SYNCING
    val cloudSyncValue = when(cloudBindStatus) {
        CloudBindStatus.SYNCING->"Eşitleniyor…"
        CloudBindStatus.SYNCED->"Eşitlendi"
        CloudBindStatus.FAILED->"Başarısız"
        else->null
    }
    val cloudSyncLabel = if(isCloudSyncing) "Bulut eşitleme çalışıyor" else "Yerel durumu buluta yükle"
    val cloudSyncDescription = when(cloudBindStatus) {
        CloudBindStatus.SYNCED->"Yedek tamam."
        CloudBindStatus.FAILED->{
            // The error is trimmed, and a blank error becomes null. A reason of 110 characters or
            // fewer is shown after "Başarısız"; a 111-character reason falls back to
            // COPY_CLOUD_SYNC_HELP.
            val cloudReason = cloudBindError?.trim()?.takeIf { it.isNotEmpty() }
            if(cloudReason!=null&&cloudReason.length<=110)"Başarısız: $cloudReason" else COPY_CLOUD_SYNC_HELP
        }
        CloudBindStatus.SYNCING->COPY_CLOUD_SYNC_HELP
        else->"Izlenenler, ayarlar, profil ve yerel eslesmeleri profilin buluta yedeğini alır. Normal kullanımda otomatik olur;yamaktadır; simdi yedeğini alir. Global IPTV oturumunu veya servis verileriniz degistirmez."
    }
    // When the status has no badge text, such as UNKNOWN, COPY_CLOUD_SYNC_UNREQUIRED fills the
    // Durum part of the spoken label.
    val cloudSyncAccessibilityLabel = "Bulut yedeği. Durum: ${cloudSyncValue?: COPY_CLOUD_SYNC_UNREQUIRED}. Işlem: yerel durumu buluta yükle. $cloudSyncDescription"
    if(showCloudSync) {
        // While the status is SYNCING, the button shows the refresh icon and is disabled, so a
        // second upload cannot start from this row.
        SettingsAction(
            icon = if(isCloudSyncing)R.drawable.ic_refresh else R.drawable.ic_save_h,
            label = cloudSyncLabel,
            description = cloudSyncDescription,
            value = cloudSyncValue,
            enabled = showCloudStatus&&!isCloudSyncing,
            accessibilityLabel = cloudSyncAccessibilityLabel,
            onClick = { viewModel.syncLocalStateToCloud() },
        )
    }
}
