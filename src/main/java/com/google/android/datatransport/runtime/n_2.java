/*
 * Adds a method returning a raw Set to the byte-array extras accessor.
 */
package com.google.android.datatransport.runtime;

import java.util.Set;

public interface n_2 extends m_2 {

  Set a();
}
