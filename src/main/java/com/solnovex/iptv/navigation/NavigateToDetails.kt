/*
 * Moves the controller to the details screen for one media item, whose route is built from its
 * type, its id and an optional VOD stream URL.
 */
package com.solnovex.iptv.navigation

import androidx.navigation.NavHostController
import com.solnovex.iptv.data.model.MediaType

internal class NavigateToDetails(
    private val navController: NavHostController,
) : (MediaType, Int, String?) -> Unit {
    override fun invoke(mediaType: MediaType, id: Int, vodStreamUrl: String?) {
        navController.navigate(Screen.Details.createRoute(mediaType, id, vodStreamUrl = vodStreamUrl))
    }
}
