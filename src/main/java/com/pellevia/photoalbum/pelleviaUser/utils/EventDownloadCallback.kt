/*
 * Outcomes that EventsLoader reports; it calls three of these five methods.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

interface EventDownloadCallback {
    fun noEventsFound()
    fun ableToDownloadEvents()
    fun notAbleToDownloadEvents()
    fun closeDialog()
    fun closeCurrentActivity()
}
