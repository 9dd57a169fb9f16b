package com.solnovex.iptv.data.repository

/**
 * Hesapla ilgili bir durum bildirimi.
 */
data class AccountNotice(
    val kind: AccountNoticeKind,
    /** Sunucunun gönderdiği açıklama (`message`). */
    val reason: String?,
)
