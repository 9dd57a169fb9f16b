/*
 * Severity grades, declared SEVERE, MODERATE, MILD, so SEVERE has ordinal 0.
 */
package com.solnovex.iptv.data.model

enum class ParentalSeverity { SEVERE, MODERATE, MILD }
