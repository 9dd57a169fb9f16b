/*
 * Outcome of one approval poll: still pending, approved with the account, or failed with a
 * message.
 */
package com.solnovex.iptv.data.repository

// Kullanıcının onayını bekleme adımının sonucu.
sealed interface TmdbAuthPoll {
    object Pending : TmdbAuthPoll
    data class Approved(val account: TmdbAccount) : TmdbAuthPoll
    data class Failed(val message: String) : TmdbAuthPoll
}
