package com.solnovex.iptv.data.repository

/** One tick of a code sign-in poll. The user either hasn't completed it yet
 *  ([Pending] — keep polling), finished ([Connected]), or it failed ([Failed]). */
sealed interface HomeServerCodePoll {
    /**
     * A singleton because pending carries no data, so every tick shares it.
     */
    object Pending : HomeServerCodePoll
    data class Connected(val serverNames: List<String>) : HomeServerCodePoll
    data class Failed(val message: String) : HomeServerCodePoll
}
