package com.solnovex.iptv.ui.screens.login

/**
 * Giriş reddedildiğinde gösterilen bilgi: hesabın askıda olup olmadığı ve varsa
 * nedeni.
 */
data class LoginBlockedNotice(val suspended: Boolean, val reason: String?)
