package com.solnovex.iptv.ui.components

/** ChoiceModal listesinin öğe içerik türü; her zaman null. */
internal class ChoiceModalItemContentType(private val items: List<ChoiceOption>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // This read only checks bounds. All rows share the null content type.
        items[i]
        return null
    }
}
