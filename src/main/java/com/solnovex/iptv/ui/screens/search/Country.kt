package com.solnovex.iptv.ui.screens.search

/** A production country: ISO 3166-1 code and name. */
data class Country(val code: String, val name: String)

/** The country chips, in the order shown. */
val COUNTRIES = listOf(
    Country("US", "United States"), Country("GB", "United Kingdom"), Country("TR", "Türkiye"), Country("JP", "Japan"),
    Country("KR", "South Korea"), Country("FR", "France"), Country("DE", "Germany"), Country("ES", "Spain"),
    Country("IT", "Italy"), Country("IN", "India"),
)
