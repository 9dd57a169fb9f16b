package com.solnovex.iptv.ui.screens.onboarding

/** EPG kaynak modu. */
enum class EpgMode { AUTO, SEMI, MANUAL }
