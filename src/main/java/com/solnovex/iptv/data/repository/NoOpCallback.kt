/*
 * A callback with no parameters that does nothing when invoked.
 */
package com.solnovex.iptv.data.repository

internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
