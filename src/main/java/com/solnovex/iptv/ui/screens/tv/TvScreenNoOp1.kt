package com.solnovex.iptv.ui.screens.tv

// No-op callback
private val NoOp: () -> Unit = {}
