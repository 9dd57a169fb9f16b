package com.solnovex.iptv.ui.components

/** ChoiceModal listesinin öğe anahtarı: anahtar fonksiyonunu indeks ve öğeyle çağırır. */
internal class ChoiceModalItemKey(
    private val key: (Int, ChoiceOption) -> Any,
    private val items: List<ChoiceOption>,
) : (Int) -> Any {
    /**
     * i must be a valid index into items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
