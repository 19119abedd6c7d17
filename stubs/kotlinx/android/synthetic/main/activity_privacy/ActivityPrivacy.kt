// Stands in for the view properties the kotlin-android-extensions plugin generated for layout activity_privacy.
package kotlinx.android.synthetic.main.activity_privacy

import android.app.Activity
import android.webkit.WebView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R

/**
 * Calls findViewById on every access; the plugin cached views.
 */
val Activity.top_bar: QMUITopBarLayout get() = findViewById(R.id.top_bar)
val Activity.webView: WebView get() = findViewById(R.id.webView)
