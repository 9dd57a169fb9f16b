/*
 * Lists the content categories that a ParentalWarning can flag.
 */
package com.solnovex.iptv.data.model

enum class ParentalCategory { NUDITY, VIOLENCE, PROFANITY, ALCOHOL, FRIGHTENING }
