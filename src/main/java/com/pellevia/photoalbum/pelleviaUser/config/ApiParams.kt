/*
 * Request parameter names kept in one place. When used as map keys, NetworkCall.post sends each
 * one URL-encoded as a form field, so these strings must match what the server expects.
 */
package com.pellevia.photoalbum.pelleviaUser.config

object ApiParams {
    const val MOBILE_NUMBER = "mobile_number"
    const val RESEND = "resend"
    const val PHONE_NUMBER = "phone_number"
    const val PASSWORD = "password"
    const val GRANT_TYPE = "grant_type"
    const val SCOPE = "scope"
    const val CLIENT_ID = "client_id"
    const val CLIENT_SECRET = "client_secret"
    const val DEVICE_TOKEN = "device_token"
    const val TRUECALLER_LOGIN = "truecaller_login"
    const val SIGNATURE = "signature"
    const val VERSION_CODE = "version_code"
}
