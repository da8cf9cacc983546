/*
 * Endpoint URLs are built from baseUrl on every access, so reassigning baseUrl changes all later
 * results.
 */
package com.pellevia.photoalbum.pelleviaUser.config

object ApiUrls {
    var baseUrl: String = System.getProperty("pellevia.api.url") ?: "http://127.0.0.1:8085/api/"

    val APP_UPDATE_URL: String
        get() = baseUrl + "app-update-status"

    fun aboutUsUrl(): String = baseUrl + "about-us"
}
