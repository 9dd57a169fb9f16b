/*
 * Declares one method, a, that accepts a q0_2 and returns nothing.
 */
package com.google.firebase.sessions

interface t0_2 {
    fun a(value: q0_2)
}
