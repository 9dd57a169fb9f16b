/*
 * Declares a Boolean-returning a and parameterless actions b and c.
 */
package com.google.firebase.sessions

interface a1 {
    fun a(): Boolean

    fun b()

    fun c()
}
