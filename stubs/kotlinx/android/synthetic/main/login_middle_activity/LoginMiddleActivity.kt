// Stands in for the view properties the kotlin-android-extensions plugin generated for layout login_middle_activity.
package kotlinx.android.synthetic.main.login_middle_activity

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R

/**
 * Every read runs findViewById, where the plugin caches, and a missing view throws rather than
 * giving null.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.wechatLoginBtn: Button get() = findViewById(R.id.wechatLoginBtn)
val Activity.registerBtn: Button get() = findViewById(R.id.registerBtn)
val Activity.loginBtn: Button get() = findViewById(R.id.loginBtn)
val Activity.agreeLayout: LinearLayout get() = findViewById(R.id.agreeLayout)
val Activity.agree: ImageView get() = findViewById(R.id.agree)
val Activity.userAgreeTV: TextView get() = findViewById(R.id.userAgreeTV)
val Activity.privacyAgreeTV: TextView get() = findViewById(R.id.privacyAgreeTV)
