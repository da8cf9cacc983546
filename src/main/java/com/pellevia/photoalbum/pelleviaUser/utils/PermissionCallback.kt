/*
 * Results that PermissionHelper reports, each carrying the request code.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

interface PermissionCallback {
    fun openSettings(code: Int)

    fun proceedAfterPermission(requestcode: Int)
}
