package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.model.IptvChannel

/** List item key for a guide channel row: the channel id. */
private object GuidePanelChannelKey : (Int, IptvChannel) -> Any {
    /**
     * Keying by channel id keeps a row's state with its channel when rows move up or down. Compose
     * lazy lists need these ids to be unique within the list.
     */
    override fun invoke(p1: Int, p2: IptvChannel): Any = p2.id
}
