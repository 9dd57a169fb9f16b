/*
 * Builds the transition for animated content keyed by an integer index. The direction of the index
 * change picks which way content slides. SlideInOffset and SlideOutOffset turn that direction into
 * a vertical offset that is a fraction of the content's height. Each slide is paired with a fade.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal object AnimatedContentTransform :
    (AnimatedContentTransitionScope<Int>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Int>): ContentTransform {
        // Slide up when moving to a higher index, down otherwise
        val direction = if (scope.targetState > scope.initialState) 1 else -1
        // The old content fades out within 180 ms, and the new content starts fading in at 60 ms;
        // a null sizeTransform leaves the size change unanimated.
        return ContentTransform(
            slideInVertically(tween(350, easing = FastOutSlowInEasing), SlideInOffset(direction)) +
                fadeIn(tween(250, delayMillis = 60)),
            slideOutVertically(tween(250, easing = FastOutSlowInEasing), SlideOutOffset(direction)) +
                fadeOut(tween(180)),
            sizeTransform = null,
        )
    }
}
