package com.solnovex.iptv.ui.screens.onboarding

/**
 * Focus targets of the email form, one per reachable control.
 */
internal enum class EmailItem { EMAIL, PASSWORD, SHOW_PASSWORD, PRIMARY, CREATE, FORGOT, BACK }
