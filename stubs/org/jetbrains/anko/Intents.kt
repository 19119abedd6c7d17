// Stand-in for Anko commons (org.jetbrains.anko): startActivity / startActivityForResult with extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(createIntent(this, T::class.java, params), requestCode)

fun createIntent(context: Context, clazz: Class<out Activity>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, clazz)
    for ((key, value) in params) {
        // Parcelables, Bundles and CharSequences other than String throw IllegalArgumentException
        // here, while Anko stores them and throws AnkoException for the types it rejects.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return intent
}
