/*
 * Describes a form row by identifier, integer size and anchor, plus an optional grid flag.
 */
package com.solnovex.iptv.ui.screens.onboarding

data class FormRow(
    val id: FormRowId,
    val size: Int,
    val anchor: Int,
    val grid: Boolean = false,
)
