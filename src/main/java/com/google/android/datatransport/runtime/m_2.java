/*
 * Declares a single accessor that returns extras as a byte array.
 */
package com.google.android.datatransport.runtime;

public interface m_2 {

  byte[] getExtras();
}
