// Stands in for the view properties the kotlin-android-extensions plugin generated for layout login_login_activity.
package kotlinx.android.synthetic.main.login_login_activity

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R

/**
 * Looked up again on every read rather than cached as by the plugin, and a missing view throws.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.et_account: EditText get() = findViewById(R.id.et_account)
val Activity.et_password: EditText get() = findViewById(R.id.et_password)
val Activity.loginButton: Button get() = findViewById(R.id.loginButton)
val Activity.agreeLayout: LinearLayout get() = findViewById(R.id.agreeLayout)
val Activity.agree: ImageView get() = findViewById(R.id.agree)
val Activity.privacyText: TextView get() = findViewById(R.id.privacyText)
val Activity.userAgreementText: TextView get() = findViewById(R.id.userAgreementText)
