/*
 * Provides a base activity that registers itself with the Global singleton on create and on
 * resume, so Global holds the most recently created or resumed activity. It keeps one lazily built
 * ProgressDialog for loading indicators; subclasses show it with onShowLoading, hide it with
 * onHideLoading, and onDestroy dismisses it again. Activity results are passed on to listeners
 * added with addOnActivityResultListener, in the order they were added. isRunning is true from
 * onCreate until onDestroy.
 */
package com.calrenix.autoscanner

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrenix.autoscanner.common.AppLog
import com.calrenix.autoscanner.common.Constants
import com.calrenix.autoscanner.common.Global
import java.util.ArrayList

abstract class BaseActivity : AppCompatActivity() {
    private var isRunning = false
    private var mProgressDialog: ProgressDialog? = null
    private val onActivityResultListeners =
        ArrayList<OnActivityResultListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Global.getInstance().activity = this
        Global.getInstance().context = this
        isRunning = true
    }

    /**
     * Builds the dialog once, with its loading text from Global's context. Later calls reuse it
     * and show it only when it is not already visible. Any exception from show is swallowed.
     */
    protected fun onShowLoading() {

        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this)
            mProgressDialog!!.setTitle("")
            mProgressDialog!!.setMessage(Global.getContext().getString(R.string.loading))
        }
        try {
            if (!mProgressDialog!!.isShowing) {
                mProgressDialog!!.show()
            }
        } catch (e: Exception) {

        }


    }

    /**
     * The message is set only when the dialog is first built. If an earlier call already built it,
     * the old text stays and msg is ignored.
     */
    protected fun onShowLoading(msg: String?) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this)
            mProgressDialog!!.setTitle("")
            mProgressDialog!!.setMessage(msg)
        }
        try {
            mProgressDialog!!.show()
        } catch (e: Exception) {
        }

    }

    /**
     * Does nothing when no dialog has been built yet. Exceptions from dismiss are swallowed.
     */
    protected fun onHideLoading() {
        if (mProgressDialog == null) {
            return
        }
        try {
            mProgressDialog!!.dismiss()
        } catch (e: Exception) {
        }

    }

    protected fun showToastMessage(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    protected fun showLongToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    fun onShowKeyBoard(v: View) {
        AppLog.d(Constants.TAG, "showKeyBoard")
        v.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // This toggles the keyboard, so calling it while the keyboard is already showing can hide
        // it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }


    /**
     * Prefers the view that currently has focus over v. If there is neither a focused view nor v,
     * it throws NullPointerException.
     */
    fun onHideKeyBoard(v: View?) {
        AppLog.d(Constants.TAG, "onHideKeyBoard")
        var tempView: View? = v
        val focusView = this.currentFocus
        if (focusView != null) {
            tempView = focusView
        }

        if (tempView != null) {
            tempView.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(tempView.windowToken, 0)
        } else {
            throw NullPointerException()
        }

    }

    override fun onResume() {
        super.onResume()
        // Registers again on resume so that Global points at this activity after the user returns
        // from another one.
        Global.getInstance().activity = this
        Global.getInstance().context = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so that a showing dialog is not left on a destroyed window.
        onHideLoading()
        isRunning = false
    }

    fun isRunning(): Boolean {
        return isRunning
    }

    interface OnActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    fun addOnActivityResultListener(listener: OnActivityResultListener) {
        onActivityResultListeners.add(listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Listeners are never removed, so each one gets every result for the life of the activity.
        for (i in 0 until onActivityResultListeners.size) {
            onActivityResultListeners[i].onActivityResult(requestCode, resultCode, data)
        }

    }

}
