package com.solnovex.iptv.ui.screens.onboarding

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.solnovex.iptv.util.SKIP_PROFILE_SELECTION_KEY

// Writes the completion marker; when the wizard created a profile, profile
// selection is skipped as well.
suspend fun finishSetup(s: OnboardingUiState, ds: DataStore<Preferences>) {
    // One atomic edit, so both keys land together.
    ds.edit {
        it[ONBOARDING_STATE_KEY] = "done"
        // A null id leaves an earlier skip flag unchanged; it is never cleared here.
        if (s.createdProfileId != null) it[SKIP_PROFILE_SELECTION_KEY] = true
    }
}
