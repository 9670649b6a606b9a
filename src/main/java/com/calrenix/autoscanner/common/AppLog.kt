/*
 * Wraps android.util.Log so that each message gets a prefix with the calling thread id and the
 * class and method name of the first stack frame outside this logger. Overloads without a tag log
 * under Constants.TAG, and the others use the tag they are given. asserting logs an error and,
 * when ASSERT is set, also throws.
 */
package com.calrenix.autoscanner.common

import android.util.Log
import java.util.Locale

/**
 * Logger for debug
 */
object AppLog {
    var ASSERT = false

    fun setTag(tag: String?) {
        d("Changing log tag to %s", tag)
    }

    fun v(format: String?, message: String?) {
        Log.v(Constants.TAG, buildMessage(message))
    }

    fun d(message: String?) {
        Log.d(Constants.TAG, buildMessage(message))
    }

    @JvmStatic
    fun d(tag: String?, message: String?) {
        Log.d(tag, buildMessage(message))
    }

    fun e(tag: String?, message: String?) {
        Log.e(tag, buildMessage(message))
    }

    fun e(message: String?) {
        Log.e(
            Constants.TAG,
            buildMessage(message)
        )
    }

    fun e(tr: Throwable?, tag: String?, message: String?) {
        Log.e(tag, buildMessage(message), tr)
    }

    fun asserting(ex: Exception?, message: String?) {
        val formattedMessage = buildMessage(message)
        val e = ex ?: Exception(message)
        // Logs with the exception's toString() as the tag.
        e(e.toString(), formattedMessage)
        if (ASSERT) {
            // While ASSERT is on, a null message raises NullPointerException rather than
            // IllegalStateException.
            if (message == null) {
                throw NullPointerException()
            }
            throw IllegalStateException(message)
        }
    }

    private fun buildMessage(message: String?): String {
        // Frames 0 and 1 belong to this logger; the search for the caller starts at 2.
        val caller = Throwable().fillInStackTrace().stackTrace
        var tag = "<unknown>"
        for (i in 2 until caller.size) {
            // Skips any further frames from this logger, such as the public overload that called
            // buildMessage.
            if (caller[i].className == AppLog::class.java.name) {
                continue
            }
            val clazz = caller[i].className
            // For example, com.calrenix.autoscanner.BaseActivity in onResume gives
            // BaseActivity.onResume, and an inner class Outer$Inner keeps only Inner.
            tag = clazz.substring(clazz.lastIndexOf('.') + 1)
            tag = tag.substring(tag.lastIndexOf('$') + 1) + "." + caller[i].methodName
            break
        }
        // On thread 1, from BaseActivity.onResume, the message hello becomes "[1]
        // BaseActivity.onResume: hello". If no caller frame is found, the tag stays <unknown>.
        return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().id, tag, message)
    }

}
