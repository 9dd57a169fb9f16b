/*
 * Declares an empty package-private interface that has no members to implement.
 */
package com.google.android.datatransport.runtime;

interface v {}
