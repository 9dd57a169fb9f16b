package com.solnovex.iptv.data.repository

/** Desteklenen ölçüm kaynakları. */
enum class SpeedTestProviderId { CLOUDFLARE, FAST, LIBRESPEED, TELE2, OVH }
