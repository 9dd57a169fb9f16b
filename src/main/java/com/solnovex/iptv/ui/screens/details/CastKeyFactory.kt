/*
 * Builds a string key from the cast member's id and list index, so repeated ids still give
 * distinct keys.
 */
package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.CastMember

internal object CastKeyFactory : (Int, CastMember) -> Any {
    override fun invoke(index: Int, c: CastMember): Any = "mob_cast_${c.id}_$index"
}
