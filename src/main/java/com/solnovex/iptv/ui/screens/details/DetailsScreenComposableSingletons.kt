/*
 * Holds composable lambdas that each emit one fixed-height Spacer within a TV lazy list item,
 * giving vertical gaps of 4, 20, 64 or 80 dp.
 */
package com.solnovex.iptv.ui.screens.details

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

// Shared spacer items for the lazy lists of the details screen.
object DetailsScreenComposableSingletons {
  /**
   * Declared var, so internal code may replace it, and later callers then render the replacement.
   */
  internal var lambda_1: @Composable TvLazyListItemScope.() -> Unit =
    { Spacer(Modifier.height(4.dp)) }

  internal var lambda_2: @Composable TvLazyListItemScope.() -> Unit =
    { Spacer(Modifier.height(64.dp)) }

  internal var lambda_3: @Composable TvLazyListItemScope.() -> Unit =
    { Spacer(Modifier.height(80.dp)) }

  /**
   * Same 80 dp height as lambda_3 but a separate field, so reassigning one leaves the other
   * unchanged.
   */
  internal var lambda_4: @Composable TvLazyListItemScope.() -> Unit =
    { Spacer(Modifier.height(80.dp)) }

  internal var lambda_5: @Composable TvLazyListItemScope.() -> Unit =
    { Spacer(Modifier.height(20.dp)) }
}
