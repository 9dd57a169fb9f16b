// Stand-in for the store's billing service (served under /billing/): GET products lists the
// support products of data/billing.json with their store-formatted prices; POST purchase
// {productId} records the attempt and answers its purchase state, always UNPAID (no payment is
// ever taken); GET purchases lists the attempts recorded.
package com.solnovex.standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

internal class BillingService(server: StandInServer) {
    private val products = JsonParser.parseString(File(server.data.dir, "billing.json").readText()).asJsonObject.objs("products")
    private val attempts = CopyOnWriteArrayList<JsonObject>()

    private fun price(p: JsonObject) = "%s%.2f".format(if (p.str("currency") == "USD") "$" else p.str("currency") + " ", (p.dbl("priceMicros") ?: 0.0) / 1e6)

    private val routes = Routes().apply {
        get("products") { json(200, obj("products" to products.map { obj("productId" to it.str("productId"), "formattedPrice" to price(it)) })) }
        post("purchase") {
            val id = jsonObj().str("productId")
            if (products.none { it.str("productId") == id }) return@post json(404, obj("error" to "unknown product"))
            attempts += obj("productId" to id, "purchaseState" to "UNPAID", "at" to nowMs())
            json(200, attempts.last())
        }
        get("purchases") { json(200, attempts) }
    }

    fun handle(c: Call, rest: String) {
        if (!routes.dispatch(c, rest)) c.json(404, obj("error" to "not found"))
    }
}
