package com.solnovex.iptv.data.repository

/** LibreSpeed'in public sunucu listesini çeker. */
private suspend fun NetworkSpeedTestRepository.fetchServerList(): String =
    fetchText("https://librespeed.org/backend-servers/servers.php").orEmpty()
