/*
 * Keeps the application context in a companion field, set in onCreate, so code without a context
 * can read it through getContext().
 */
package com.calrenix.autoscanner

import android.app.Application
import android.content.Context

class AutoScannerApplication : Application() {
    companion object {
        private var context: Context? = null
        private fun setContext(context: Context?) {
            this.context = context
        }

        /**
         * Returns null until onCreate has run.
         */
        fun getContext(): Context? {
            return context
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
