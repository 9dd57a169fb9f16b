/*
 * Fills one row of a lazy list with avatar tiles, each shown as selected when its id equals the
 * selected id and reporting that id on click.
 */
package com.solnovex.iptv.ui.screens.profile

import androidx.compose.foundation.lazy.LazyListScope

internal class ProfileDialogAvatarRow(
    private val rowIdx: Int,
    private val ids: List<Int>,
    private val selectedAvatarId: Int,
    private val onAvatarSelected: (Int) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // The first row starts with the default avatar (id 0).
        if (rowIdx == 0) lazyListScope.item {
            AvatarGridItem(avatarId = 0, isSelected = selectedAvatarId == 0, onClick = { onAvatarSelected(0) }, defaultAvatar = true)
        }
        // Ids follow the default tile in list order; an empty list leaves row 0 with only the
        // default tile.
        lazyListScope.items(ids.size) { index ->
            val avatarId = ids[index]
            AvatarGridItem(avatarId = avatarId, isSelected = selectedAvatarId == avatarId, onClick = { onAvatarSelected(avatarId) })
        }
    }
}
