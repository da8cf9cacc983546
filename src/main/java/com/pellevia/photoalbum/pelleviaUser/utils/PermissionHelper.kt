/*
 * Requests one runtime permission and reports the result through PermissionCallback.
 * requestPermission proceeds at once if the permission is granted, shows an explanation dialog
 * first when the system advises a rationale, and otherwise asks directly. The activity must
 * forward its onRequestPermissionsResult here to finish the flow.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionHelper(private val activity: Activity, private val callback: PermissionCallback) {

    fun requestPermission(permission: String, title: String, message: String, requestCode: Int) {
        when {
            // When the permission is already granted, the callback runs synchronously and no
            // request is made.
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED ->
                callback.proceedAfterPermission(requestCode)
            // Cancel in this dialog requests nothing and reports nothing to the callback.
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ->
                AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            else -> ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        }
    }

    /* An empty result means the request was interrupted: nothing happens */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isEmpty()) return
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.proceedAfterPermission(requestCode)
        } else if (permissions.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            callback.openSettings(requestCode)
        }
    }
}
