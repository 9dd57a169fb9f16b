/*
 * Only the Cloudflare, LibreSpeed and Tele2 speed test providers report upload support.
 */
package com.solnovex.iptv.data.repository

val SpeedTestProviderId.supportsUpload: Boolean
    get() = this == SpeedTestProviderId.CLOUDFLARE ||
        this == SpeedTestProviderId.LIBRESPEED ||
        this == SpeedTestProviderId.TELE2
