package com.solnovex.iptv.data.repository

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.IOException
import java.io.Reader
import java.lang.reflect.Type

/**
 * Sağlayıcıya göre değişen JSON zarfını (düz dizi ya da indeksli obje) tek noktada normalize eder.
 */
internal object LenientJsonArray {

    /**
     * [Result]: çözümlenebilen üyeler [items]; çözümlenemeyip atlanan üye sayısı [skipped]
     * → tek sakat üye tüm listeyi yutmasın.
     */
    class Result<T>(val items: List<T>, val skipped: Int)

    /**
     * Tek bir üyeyi dönüştürür; JSON null ya da dönüşüm hatasında `null` döner.
     */
    private fun <T> convert(gson: Gson, element: JsonElement, elementType: Type): T? =
        if (element.isJsonNull) null else try {
            gson.fromJson<T>(element, elementType)
        } catch (e: RuntimeException) {
            null
        }

    /**
     * Kök NESNE biçimi: `{"0": {…}, "1": {…}}` → yalnızca nesne değerler dönüştürülür,
     * diğerleri atlanır. `user_info`/`server_info` içeren kök liste değildir → `null`.
     */
    private fun <T> readKeyedObject(root: JsonObject, gson: Gson, elementType: Type): Result<T>? {
        // An object with these keys is an account or server response, not an indexed list.
        if (root.has("user_info") || root.has("server_info")) return null
        val items = ArrayList<T>()
        var skipped = 0
        root.entrySet().forEach { (_, value) ->
            val parsed = if (value.isJsonObject) convert<T>(gson, value, elementType) else null
            parsed?.let(items::add) ?: run { skipped++ }
        }
        return Result(items, skipped)
    }

    /**
     * Okuyucuyu gevşek modda okur ve `<T>` olarak çözümlenebilen üyeleri toplar;
     * kök obje/dizi olmayan girdide `null` döner (çağıran kendi dalına düşsün).
     */
    @Throws(IOException::class)
    fun <T> read(reader: Reader, gson: Gson, elementType: Type): Result<T>? {
        // Lenient mode accepts input that strict parsing rejects, such as unquoted names.
        val jsonReader = JsonReader(reader).apply { isLenient = true }
        val jsonElementAdapter = gson.getAdapter(JsonElement::class.java)
        // Only the first token decides the shape. A root string or number gives null.
        return when (jsonReader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                val items = ArrayList<T>()
                var skipped = 0
                jsonReader.beginArray()
                while (jsonReader.hasNext()) {
                    val element = jsonElementAdapter.read(jsonReader)
                    // A null or unconvertible member adds to skipped instead of failing the array.
                    // For example, three members with one null give two items and skipped = 1.
                    convert<T>(gson, element, elementType)?.let(items::add) ?: run { skipped++ }
                }
                jsonReader.endArray()
                Result(items, skipped)
            }
            // The whole object is read into a tree first, because only its keys show whether it is
            // a list.
            JsonToken.BEGIN_OBJECT -> readKeyedObject(jsonElementAdapter.read(jsonReader).asJsonObject, gson, elementType)
            else -> null
        }
    }
}
