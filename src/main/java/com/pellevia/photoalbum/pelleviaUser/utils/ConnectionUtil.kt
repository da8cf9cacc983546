/*
 * Reports whether the active network is connected, giving false when there is no active network;
 * isNetworkAvailable returns the same answer as isConnected.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.net.ConnectivityManager

object ConnectionUtil {
    @Suppress("DEPRECATION")
    fun isConnected(ctx: Context): Boolean =
        (ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    fun isNetworkAvailable(ctx: Context): Boolean = isConnected(ctx)
}
