/*
 * Gson type token for parsing a JSON array of strings.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

private class HiddenListType : TypeToken<List<String>>()
