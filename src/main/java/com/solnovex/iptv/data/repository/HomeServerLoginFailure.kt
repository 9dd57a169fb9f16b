package com.solnovex.iptv.data.repository

/** Why a home server refused a login, when the server says so. */
enum class HomeServerLoginFailure { PROFILE, PIN }
