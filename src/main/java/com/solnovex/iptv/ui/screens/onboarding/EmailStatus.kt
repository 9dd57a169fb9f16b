package com.solnovex.iptv.ui.screens.onboarding

/**
 * Email check state: IDLE before checking, CHECKING while running.
 */
enum class EmailStatus { IDLE, CHECKING, REGISTERED, NEW, UNKNOWN }
