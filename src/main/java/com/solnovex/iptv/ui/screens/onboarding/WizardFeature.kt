/*
 * Lists the four feature areas that the setup wizard can configure.
 */
package com.solnovex.iptv.ui.screens.onboarding

enum class WizardFeature {
    IPTV,
    ADDONS,
    HOME_SERVER,
    ACCOUNTS,
}
