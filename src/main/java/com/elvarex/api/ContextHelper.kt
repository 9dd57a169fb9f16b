/*
 * Holds a weakly referenced Android Context; setContext stores the reference only when its
 * referent is a Context.
 */
package com.elvarex.api

import android.content.Context
import java.lang.ref.WeakReference

var ctx: WeakReference<Context>? = null
val context: Any?
  get() = ctx?.get()
fun setContext(context: WeakReference<Any>) {
  if (context.get() is Context) {
    @Suppress("UNCHECKED_CAST")
    ctx = context as WeakReference<Context>
  } else {
    return
  }
}
