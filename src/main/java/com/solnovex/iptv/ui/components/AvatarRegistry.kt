/*
 * Maps avatar ids to drawable resources and derives a colour pair for each id; AvatarIcon draws
 * the picture for an id. The id is the array index plus one, so both lookups and the picker list
 * start at 1. Unknown ids draw nothing rather than failing.
 */
package com.solnovex.iptv.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.solnovex.iptv.R

/**
 * The built-in profile avatars: ids 1..84 are the drawables avatar_1..avatar_84; 0 means "no
 * avatar" (the profile's initial on its colour).
 */
object AvatarRegistry {
    /**
     * Order matters: position i holds avatar_(i+1), and drawableFor relies on that to turn an id
     * into a resource.
     */
    private val drawables = intArrayOf(
        R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3, R.drawable.avatar_4,
        R.drawable.avatar_5, R.drawable.avatar_6, R.drawable.avatar_7, R.drawable.avatar_8,
        R.drawable.avatar_9, R.drawable.avatar_10, R.drawable.avatar_11, R.drawable.avatar_12,
        R.drawable.avatar_13, R.drawable.avatar_14, R.drawable.avatar_15, R.drawable.avatar_16,
        R.drawable.avatar_17, R.drawable.avatar_18, R.drawable.avatar_19, R.drawable.avatar_20,
        R.drawable.avatar_21, R.drawable.avatar_22, R.drawable.avatar_23, R.drawable.avatar_24,
        R.drawable.avatar_25, R.drawable.avatar_26, R.drawable.avatar_27, R.drawable.avatar_28,
        R.drawable.avatar_29, R.drawable.avatar_30, R.drawable.avatar_31, R.drawable.avatar_32,
        R.drawable.avatar_33, R.drawable.avatar_34, R.drawable.avatar_35, R.drawable.avatar_36,
        R.drawable.avatar_37, R.drawable.avatar_38, R.drawable.avatar_39, R.drawable.avatar_40,
        R.drawable.avatar_41, R.drawable.avatar_42, R.drawable.avatar_43, R.drawable.avatar_44,
        R.drawable.avatar_45, R.drawable.avatar_46, R.drawable.avatar_47, R.drawable.avatar_48,
        R.drawable.avatar_49, R.drawable.avatar_50, R.drawable.avatar_51, R.drawable.avatar_52,
        R.drawable.avatar_53, R.drawable.avatar_54, R.drawable.avatar_55, R.drawable.avatar_56,
        R.drawable.avatar_57, R.drawable.avatar_58, R.drawable.avatar_59, R.drawable.avatar_60,
        R.drawable.avatar_61, R.drawable.avatar_62, R.drawable.avatar_63, R.drawable.avatar_64,
        R.drawable.avatar_65, R.drawable.avatar_66, R.drawable.avatar_67, R.drawable.avatar_68,
        R.drawable.avatar_69, R.drawable.avatar_70, R.drawable.avatar_71, R.drawable.avatar_72,
        R.drawable.avatar_73, R.drawable.avatar_74, R.drawable.avatar_75, R.drawable.avatar_76,
        R.drawable.avatar_77, R.drawable.avatar_78, R.drawable.avatar_79, R.drawable.avatar_80,
        R.drawable.avatar_81, R.drawable.avatar_82, R.drawable.avatar_83, R.drawable.avatar_84
    )

    /** Avatars grouped for the pickers, in picker order. */
    val categories: List<Pair<String, List<Int>>> = listOf("all" to (1..drawables.size).toList())

    /** The drawable of avatar [id], or null for 0 and unknown ids. */
    internal fun drawableFor(id: Int): Int? = drawables.getOrNull(id - 1)

    /** Top and bottom colour of the backdrop behind avatar [id]; each id has its own hue. */
    fun gradientColors(id: Int): Pair<Color, Color> {
        // Each step of id turns the hue by 137.508 degrees, wrapped at 360. Id 1 gives 137.508, id
        // 2 gives 275.016, and id 3 gives 412.524 - 360 = 52.524.
        val hue = (id * 137.508f) % 360f
        // Both colours share the hue. The top is lighter and less saturated (0.55, 0.85), and the
        // bottom is darker and more saturated (0.70, 0.40).
        return Color.hsv(hue, 0.55f, 0.85f) to Color.hsv(hue, 0.70f, 0.40f)
    }
}

/** Avatar [avatarId]; draws nothing for an id without a drawable. */
@Composable
fun AvatarIcon(avatarId: Int, modifier: Modifier = Modifier) {
    // Returning early emits nothing, so for id 0 or an id past 84 the caller's modifier, size
    // included, is never applied.
    val drawable = AvatarRegistry.drawableFor(avatarId) ?: return
    // Crop fills the given size and cuts the picture's edges if its shape differs. No content
    // description is set.
    Image(
        painter = painterResource(drawable),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}
