package com.calrenix.autoscanner.common.utils

import android.view.MotionEvent
import android.view.View

/**
 * Dims a view while it is touched, so it looks pressed. The touch is not consumed, so clicks
 * still reach the view.
 */
class ViewPressEffectHelper {
    companion object {
        fun attach(view: View) {
            view.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
                }
                false
            }
        }
    }
}
