/*
 * No-argument callback that does nothing when invoked.
 */
package com.solnovex.iptv.ui.components

private object NoOpCallback : () -> Unit { override fun invoke() {} }
