/*
 * Ignores the result of PrivacyActivity's setqq script call.
 */
package com.torvanex.digital.master.activity

import android.webkit.ValueCallback

internal object SetQqAltResult : ValueCallback<String> {
    override fun onReceiveValue(value: String) {}
}
