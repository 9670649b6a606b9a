package com.calrenix.autoscanner.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView in Open Sans Regular, read from the app's assets.
 */
class OpenSansRegularTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    init {
        typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans-Regular.ttf")
    }
}
