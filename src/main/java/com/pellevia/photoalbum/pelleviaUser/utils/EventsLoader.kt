/*
 * Chooses one of three callback outcomes without making any request. The completed-album count is
 * checked before connectivity.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper

/** Tells the callback, after login, whether the user's albums can be downloaded now. */
class EventsLoader(
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") fragmentManager: FragmentManager,
    private val completedAlbums: Int,
    @Suppress("UNUSED_PARAMETER") dbHelper: DbHelper,
    private val callback: EventDownloadCallback
) {
    fun loadEvents() {
        when {
            // For example, 0 albums offline gives noEventsFound, while 2 albums offline gives
            // notAbleToDownloadEvents.
            completedAlbums == 0 -> callback.noEventsFound()
            ConnectionUtil.isNetworkAvailable(activity) -> callback.ableToDownloadEvents()
            else -> callback.notAbleToDownloadEvents()
        }
    }
}
