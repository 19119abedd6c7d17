// Stands in for the view properties the kotlin-android-extensions plugin generated for layout activity_fun_compress.
package kotlinx.android.synthetic.main.activity_fun_compress

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R

/**
 * Each read calls findViewById anew, unlike the plugin's cached lookup, and a missing view throws.
 */
val Activity.top_bar: QMUITopBarLayout get() = findViewById(R.id.top_bar)
val Activity.empty_view: QMUIEmptyView get() = findViewById(R.id.empty_view)
val Activity.et_compress: EditText get() = findViewById(R.id.et_compress)
val Activity.fl_video: FrameLayout get() = findViewById(R.id.fl_video)
val Activity.video_view: VideoView get() = findViewById(R.id.video_view)
val Activity.ib_video_play: ImageView get() = findViewById(R.id.ib_video_play)
