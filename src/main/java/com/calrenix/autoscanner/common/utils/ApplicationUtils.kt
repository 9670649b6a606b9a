/*
 * Collects stateless helpers reached through the companion object. The screen-size and dp-to-pixel
 * helpers read display metrics from the application context. The JSON helpers round-trip an object
 * through Gson into a tree. The keyboard helpers hide the soft input for the current activity, and
 * the no-argument hideKeyboard passes the focused view to the View overload.
 */
package com.calrenix.autoscanner.common.utils

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.calrenix.autoscanner.AutoScannerApplication
import com.calrenix.autoscanner.common.Global
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Modifier

class ApplicationUtils {
    companion object {
        /**
         * Reads the default display's size into a Point and returns its width. The application
         * context must already be set, or the !! throws.
         */
        fun getScreenWidth(): Int {
            val wm =
                AutoScannerApplication.getContext()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size.x
        }

        fun getScreenHeight(): Int {
            val wm =
                AutoScannerApplication.getContext()!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size.y
        }

        /**
         * Scales by densityDpi/160 and truncates the result: at 480 dpi, 10dp becomes 30px, and at
         * 240 dpi, 1.5dp becomes 2.25, which truncates to 2.
         */
        fun dp2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.densityDpi
            return (dpValue * (scale / 160f)).toInt()
        }

        /**
         * Does the same conversion as the overload above, but with the application context's
         * metrics, so that context must be set.
         */
        fun dp2px(dpValue: Float): Int {
            val scale = AutoScannerApplication.getContext()!!.resources.displayMetrics.densityDpi
            return (dpValue * (scale / 160f)).toInt()
        }

        fun makeJsonObject(obj : Any) : JsonObject {
            val builder = GsonBuilder()
            // Kotlin val properties compile to final fields, so only var properties are written;
            // transient and static fields are skipped as well.
            builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            val json = builder.create().toJson(obj)
            val parser = JsonParser()
            // The cast throws ClassCastException if the object serializes to something other than
            // a JSON object, such as a list or a primitive.
            return parser.parse(json) as JsonObject
        }

        fun makeJsonArray(obj : Any) : JsonArray {
            val builder = GsonBuilder()
            builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            val json = builder.create().toJson(obj)
            val parser = JsonParser()
            // This cast only succeeds when the object serializes to a JSON array, for example a
            // list or an array.
            return parser.parse(json) as JsonArray
        }

        fun hideKeyboard(view: View?) {
            // With no view there is no window token, so the activity's window is told to keep the
            // soft input hidden and to resize for it.
            if(view == null) {
                val activity = Global.getActivity()
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            else {
                val imm = Global.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        fun hideKeyboard() {
            // A null current focus reaches the window soft-input path above; any exception is
            // printed and swallowed, so a call with no activity does nothing.
            try{
                val activity = Global.getActivity()
                hideKeyboard(activity.currentFocus)
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
