/*
 * Fades an item view from the constructor's start alpha (default 0) to fully opaque over 300 ms at
 * a constant rate, returned as one animator.
 */
package com.chad.library.a.a.b

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class a(private val a: Float = 0f) : com.chad.library.adapter.base.animation.BaseAnimation {
    override fun animators(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "alpha", a, 1f)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }
}
