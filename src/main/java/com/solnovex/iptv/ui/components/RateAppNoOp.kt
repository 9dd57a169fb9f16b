/*
 * A single shared callback whose invocation does nothing and returns Unit.
 */
package com.solnovex.iptv.ui.components

private object RateAppNoOp : () -> Unit {
    override fun invoke() = Unit
}
