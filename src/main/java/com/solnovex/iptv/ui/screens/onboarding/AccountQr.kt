package com.solnovex.iptv.ui.screens.onboarding

/**
 * Bir hesap için gösterilen QR: hedef adres ve isteğe bağlı kod.
 */
data class AccountQr(val account: WizardAccount, val url: String, val code: String?)
