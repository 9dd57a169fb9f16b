package com.solnovex.iptv.data.repository

/**
 * The transport class of the active network. [NONE] means there is no connectivity.
 */
enum class NetworkTransport { WIFI, ETHERNET, CELLULAR, VPN, OTHER, NONE }
