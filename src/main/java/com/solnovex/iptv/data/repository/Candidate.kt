package com.solnovex.iptv.data.repository

/**
 * Tek bir test sunucusu adayı: URL prefix'i ve üç endpoint yolu.
 */
class Candidate(
    val label: String,
    val base: String,
    val dl: String,
    val ul: String,
    val ping: String,
)
