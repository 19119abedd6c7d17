// Stands in for the view properties the kotlin-android-extensions plugin generated for layout activity_fun_extraction_audio.
package kotlinx.android.synthetic.main.activity_fun_extraction_audio

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R

/**
 * Each read calls findViewById again, where the plugin caches the views, and a missing view throws
 * instead of giving null.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.empty_view: QMUIEmptyView get() = findViewById(R.id.empty_view)
val Activity.ll_audio: LinearLayout get() = findViewById(R.id.ll_audio)
val Activity.tv_audio_name: TextView get() = findViewById(R.id.tv_audio_name)
val Activity.tv_audio_des: TextView get() = findViewById(R.id.tv_audio_des)
val Activity.btn_play: ImageView get() = findViewById(R.id.btn_play)
val Activity.seek_bar_audio: SeekBar get() = findViewById(R.id.seek_bar_audio)
val Activity.tv_play_time: TextView get() = findViewById(R.id.tv_play_time)
