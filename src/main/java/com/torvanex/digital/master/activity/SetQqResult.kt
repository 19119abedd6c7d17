/*
 * Ignores the result of PrivacyActivity's setQQ script call.
 */
package com.torvanex.digital.master.activity

import android.webkit.ValueCallback

internal object SetQqResult : ValueCallback<String> {
    override fun onReceiveValue(value: String) {}
}
