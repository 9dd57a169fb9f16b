/*
 * Gson type token for List<String>; being private, it is visible only within this file.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.reflect.TypeToken

private class HiddenStringsType : TypeToken<List<String>>()
