package com.solnovex.iptv.ui.theme

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.solnovex.iptv.R

/**
 * The embedded Roboto: one variable font file per style, instanced at the weights the app uses.
 */
@OptIn(ExperimentalTextApi::class)
val robotoFontFamily: FontFamily = FontFamily(
    listOf(FontWeight.Normal, FontWeight.Medium, FontWeight.SemiBold, FontWeight.Bold, FontWeight.Black)
        .flatMap { weight ->
            listOf(
                Font(
                    R.font.roboto_variablefont_wdth_wght, weight, FontStyle.Normal,
                    variationSettings = FontVariation.Settings(FontVariation.weight(weight.weight)),
                ),
                Font(
                    R.font.roboto_italic_variablefont_wdth_wght, weight, FontStyle.Italic,
                    variationSettings = FontVariation.Settings(FontVariation.weight(weight.weight)),
                ),
            )
        }
)

/**
 * The app's text styles. Each read builds the style from the active font and text scale of
 * [AppTheme], so a font or size change in the theme settings shows at once.
 */
object SolnovexTypography {
    private fun style(size: Int, weight: FontWeight) = TextStyle(
        fontFamily = AppTheme.fontFamily,
        fontWeight = weight,
        fontSize = (size * AppTheme.fontScale).sp,
    )

    val heroTitle: TextStyle get() = style(36, FontWeight.Bold)
    val sectionTitle: TextStyle get() = style(20, FontWeight.SemiBold)
    val cardTitle: TextStyle get() = style(14, FontWeight.Medium)
    val body: TextStyle get() = style(15, FontWeight.Normal)
    val button: TextStyle get() = style(14, FontWeight.SemiBold)
    val label: TextStyle get() = style(12, FontWeight.Medium)
    val caption: TextStyle get() = style(12, FontWeight.Normal)
}
