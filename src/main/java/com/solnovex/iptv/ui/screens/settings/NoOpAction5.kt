/*
 * A shared singleton action that has no effect when invoked and holds no state.
 */
package com.solnovex.iptv.ui.screens.settings

private object NoOpAction5 : () -> Unit {
    override fun invoke() {}
}
