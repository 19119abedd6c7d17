/*
 * Inflates a layout using this ViewGroup for layout params but returns the view unattached.
 */
package com.chad.library.a.a.f

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

@Suppress("unused")
fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View =
        LayoutInflater.from(context).inflate(layoutResId, this, false)
