package com.solnovex.iptv.data.repository

/**
 * Parsed from the account status, but FORCE_LOGOUT comes from a timestamp instead.
 */
enum class AccountNoticeKind {
    /** Hesap askıya alındı (`suspended`). */
    SUSPENDED,

    /** Hesap engellendi (`blocked`). */
    BLOCKED,

    /** Zorla çıkış: `forceLogoutAfter` oturum başlangıcından yeni. */
    FORCE_LOGOUT,

    /** Cihaz kaldırıldı (`device_revoked`). */
    DEVICE_REMOVED,
}
