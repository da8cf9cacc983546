/*
 * Carries the OTP dialog's number, user random id and resend flag back.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

interface LoginDialogListener {
    fun closeDialog(mobileNumber: String, userRandomId: String, resend: Boolean)
}
