/*
 * Action handler that ignores every context action it receives.
 */
package com.solnovex.iptv.ui.components

private object NoOpActionHandler : (ContextAction) -> Unit { override fun invoke(p1: ContextAction) {} }
