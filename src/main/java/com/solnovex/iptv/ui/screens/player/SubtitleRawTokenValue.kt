/*
 * Function object returning the full text that a regex match covered.
 */
package com.solnovex.iptv.ui.screens.player

private object SubtitleRawTokenValue : (MatchResult) -> String {
    override fun invoke(match: MatchResult): String = match.value
}
