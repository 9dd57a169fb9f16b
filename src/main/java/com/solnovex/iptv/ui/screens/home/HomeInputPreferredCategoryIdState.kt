/*
 * Creates a new Compose mutable state for a nullable category id on each invocation, starting at
 * null.
 */
package com.solnovex.iptv.ui.screens.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object HomeInputPreferredCategoryIdState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf<String?>(null)
}
