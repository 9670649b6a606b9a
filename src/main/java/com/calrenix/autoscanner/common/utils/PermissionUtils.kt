/*
 * Wraps the AndroidX permission calls. One method forwards a request exactly as given. The other
 * checks camera access and both external-storage permissions, then requests only those not yet
 * granted. Results arrive later through the activity's onRequestPermissionsResult with the same
 * request code.
 */
package com.calrenix.autoscanner.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    /**
     * Both arguments must be non-null, because the !! throws NullPointerException otherwise.
     */
    fun requestMultiPermissions(activity: Activity?, permissions : Array<String>?, requestCode: Int) {
        ActivityCompat.requestPermissions(activity!!,
            permissions!!, requestCode)
    }

    fun checkAndRequestPermissions(context: Context?, requestCode: Int) : Boolean {
        val camera =
            ContextCompat.checkSelfPermission(context!!, android.Manifest.permission.CAMERA)
        val storageWrite =
            ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        val storageRead =
            ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        // Holds only the denied permissions, so the system dialog never asks again for one already
        // granted. For example, with camera granted and both storage permissions denied, two are
        // requested.
        val listPermissionsNeeded: MutableList<String> = ArrayList()

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA)
        }
        if (storageWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (storageRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // The context must be an Activity here, or the cast throws ClassCastException.
        if (listPermissionsNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                context as Activity,
                listPermissionsNeeded.toTypedArray(),
                requestCode
            )
            // A false result means a request is pending, not that it was refused; true is returned
            // only when all three permissions were already granted.
            return false
        }
        return true
    }
}
