/*
 * Renders an input field's placeholder: the localized enter-field prompt built from the field's
 * label, drawn in secondary text color at half opacity.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.tv.material3.Text
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.util.Strings

internal class FieldPlaceholder(
    private val strings: Strings,
    private val field: InputField,
) {
    @Composable
    operator fun invoke() {
        Text(
            text = strings.enterFieldPlaceholder(field.label),
            color = TextSecondary.copy(alpha = 0.5f)
        )
    }
}
