/*
 * Base for media function screens that reads a MediaModel from the launching intent and gates
 * saving behind storage permissions. Subclasses call loadMediaModel first and implement
 * saveOutput, which runs through saveWithPermission only once permission is granted.
 */
package com.torvanex.digital.master.activity.function

import android.Manifest
import android.widget.Toast
import com.torvanex.digital.master.ad.BaseAdActivity
import com.torvanex.digital.master.entity.MediaModel
import com.torvanex.digital.master.utils.PermissionUtils

abstract class MediaActivity : BaseAdActivity() {
    protected lateinit var mMediaModel: MediaModel
    /**
     * Reading this before loadMediaModel succeeds throws, because the backing property is
     * lateinit.
     */
    val mediaModel get() = mMediaModel

    protected fun loadMediaModel(): Boolean {
        // A missing or wrong-typed extra finishes the activity, so callers must check the result
        // before using mMediaModel.
        val extra = intent.getSerializableExtra("MediaModel")
        if (extra != null && extra is MediaModel) {
            mMediaModel = extra
            return true
        } else {
            Toast.makeText(this, "视频有误！", Toast.LENGTH_SHORT).show()
            finish()
            return false
        }
    }

    protected abstract fun saveOutput()

    /**
     * 申请文件访问权限
     */
    protected fun saveWithPermission() {
        PermissionUtils.requestPermissions(this, object : PermissionUtils.PermissionCallback{
            override fun onGranted() = saveOutput()
        },  Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
