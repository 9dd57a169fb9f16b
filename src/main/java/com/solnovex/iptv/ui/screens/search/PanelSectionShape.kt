package com.solnovex.iptv.ui.screens.search

/**
 * The two‑dimensional grid shape a [PanelSection] takes — how many items it holds and how many columns lay them out.
 */
data class PanelSectionShape(
  val count: Int,
  val columns: Int,
) {
  val safeColumns: Int
    get() = columns.coerceAtLeast(1)

  /** Index of the first item in the bottom row; 0 when the section is empty. */
  val lastRowStart: Int
    get() {
      if (count <= 0) return 0
      val lastRow = (count - 1) / safeColumns
      return lastRow * safeColumns
    }
}
