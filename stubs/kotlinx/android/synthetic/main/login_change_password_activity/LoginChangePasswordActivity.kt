// Stands in for the view properties the kotlin-android-extensions plugin generated for layout login_change_password_activity.
package kotlinx.android.synthetic.main.login_change_password_activity

import android.app.Activity
import android.widget.EditText
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R

/**
 * Calls findViewById on every access; the plugin cached views.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.et_password: EditText get() = findViewById(R.id.et_password)
val Activity.et_password1: EditText get() = findViewById(R.id.et_password1)
val Activity.et_password2: EditText get() = findViewById(R.id.et_password2)
