/*
 * Renders the body of a support dialog as a rounded card. The card has a heart icon, a title and a
 * message, then a middle section chosen by the purchase state, then a Close link. The constructor
 * supplies every input: the strings, the state, the context used to start a purchase, and the
 * purchase and dismiss callbacks. `Content` builds the UI from these fields on each composition.
 * Because `state` is a read-only reference, showing a different state needs a new instance.
 */
package com.solnovex.iptv.ui.screens.settings

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.solnovex.iptv.data.repository.SupportProduct
import com.solnovex.iptv.data.repository.SupportPurchaseState
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.textPrimary
import com.solnovex.iptv.ui.theme.textSecondary
import com.solnovex.iptv.util.Strings

internal class DonateSupportContent(
    private val strings: Strings,
    private val state: SupportPurchaseState,
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val onPurchase: (Activity, SupportProduct) -> Unit,
) {
    /**
     * `Content` is an extension on `BoxScope`, so callers must invoke it inside a `Box`. The body
     * itself uses no `BoxScope` member such as `align`.
     */
    @Composable
    fun BoxScope.Content() {
                // Modifier order sets the layout. `widthIn` caps the card at 380dp. `background`
                // and `border` share the same 20dp rounded shape, so the fill and outline line up.
                // `padding` comes last, so the 28dp inset sits inside the painted card rather than
                // around it.
                Column(
                    modifier =
                        Modifier
                            .widthIn(max = 380.dp)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color(0xFF141418),
                                        Color(0xFF0E0E12)
                                    )
                                ),
                                RoundedCornerShape(20.dp)
                            )
                            .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(20.dp))
                            .padding(28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // With a null `contentDescription`, accessibility services skip the icon, and
                    // the title text that follows carries the meaning.
                    Icon(
                        Icons.Default.Favorite,
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = Color(0xFFE0245E)
                    )
                    Spacer(Modifier.height(12.dp))
                    Text(
                        strings.donateDialogTitle,
                        style = SolnovexTypography.sectionTitle,
                        color = textPrimary
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        strings.donateDialogMessage,
                        style = SolnovexTypography.caption,
                        color = textSecondary,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(20.dp))

                    // Binding `s` to `state` lets the smart cast expose `products` in the `Ready`
                    // branch. Each branch ends with a 10dp spacer, matching the spacer under every
                    // product button, so the gap above Close stays the same in every state. Any
                    // state not listed falls to `else` and renders nothing between the message and
                    // Close.
                    when (val s = state) {
                        is SupportPurchaseState.Ready -> {
                            // An empty product list renders no buttons, which leaves only the
                            // Close link. A click finds the Activity behind context (a dialog's
                            // context wraps it). clip comes before background and
                            // clickable so the fill and ripple keep the rounded corners, and
                            // padding after clickable lies inside the tap area.
                            s.products.forEach { product ->
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(Color.White)
                                        .clickable(onClick = DonateSupportPurchaseAction(context, onPurchase, product))
                                        .padding(vertical = 14.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The label joins the tier label for the product id with the
                                    // store's formatted price, separated by " · ". If `tierLabel`
                                    // returned "Coffee" and `formattedPrice` were "$2.99", the
                                    // button would read "Coffee · $2.99". Black text is used
                                    // because the button fill is white.
                                    Text(
                                        text = "${tierLabel(product.productId, strings)} · ${product.formattedPrice}",
                                        style = SolnovexTypography.cardTitle.copy(fontWeight = FontWeight.Bold),
                                        color = Color.Black,
                                    )
                                }
                                Spacer(Modifier.height(10.dp))
                            }
                        }
                        is SupportPurchaseState.Loading,
                        is SupportPurchaseState.Idle -> {
                            // `Loading` and `Idle` share this text, so a dialog opened before any
                            // product fetch has started already reads as loading instead of
                            // appearing blank.
                            Text(
                                strings.donateDialogLoading,
                                style = SolnovexTypography.caption,
                                color = textSecondary
                            )
                            Spacer(Modifier.height(10.dp))
                        }
                        is SupportPurchaseState.Purchasing -> {
                            // While a purchase is in progress, this text stands in for the product
                            // buttons, so no second purchase can be started from the dialog.
                            Text(
                                strings.donateDialogPurchasing,
                                style = SolnovexTypography.caption,
                                color = textSecondary
                            )
                            Spacer(Modifier.height(10.dp))
                        }
                        is SupportPurchaseState.Success -> {
                            // `Success` is the only state drawn in `SolnovexSuccess`. The other
                            // status lines use `textSecondary`.
                            Text(
                                strings.donateDialogSuccess,
                                style = SolnovexTypography.caption,
                                color = SolnovexSuccess
                            )
                            Spacer(Modifier.height(10.dp))
                        }
                        is SupportPurchaseState.Unavailable -> {
                            // `Unavailable` and `Error` center their text the way the intro
                            // message does, so a message that wraps stays centered under the icon.
                            Text(
                                strings.donateDialogUnavailable,
                                style = SolnovexTypography.caption,
                                color = textSecondary,
                                textAlign = TextAlign.Center
                            )
                            Spacer(Modifier.height(10.dp))
                        }
                        is SupportPurchaseState.Error -> {
                            Text(
                                strings.donateDialogError,
                                style = SolnovexTypography.caption,
                                color = textSecondary,
                                textAlign = TextAlign.Center
                            )
                            Spacer(Modifier.height(10.dp))
                        }
                        else -> {}
                    }

                    // Close is rendered after the `when` whatever the state, so the dialog can be
                    // dismissed during loading, purchasing or errors too. `padding` comes after
                    // `clickable`, so the 8dp around the text is part of the tap target.
                    Text(
                        strings.donateDialogClose,
                        style = SolnovexTypography.caption,
                        color = textSecondary,
                        modifier = Modifier
                            .clickable(onClick = onDismiss)
                            .padding(8.dp)
                    )
                }
            }
}
