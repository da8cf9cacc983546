/*
 * Short toasts: all three functions show the same plain toast. INSTANCE lets Java reach the
 * companion as ToastUtils.INSTANCE.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.widget.Toast

class ToastUtils {
    companion object ToastHelper {
        @JvmField
        val INSTANCE: ToastHelper = this

        fun showToast(ctx: Context, msg: String) = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()

        fun showInfoToast(ctx: Context, msg: String) = showToast(ctx, msg)

        fun showSuccessToast(ctx: Context, msg: String) = showToast(ctx, msg)
    }
}
