/*
 * Declares a single method, next, that returns a java.util.UUID.
 */
package com.google.firebase.sessions

import java.util.UUID

interface i1 {
    fun next(): UUID
}
