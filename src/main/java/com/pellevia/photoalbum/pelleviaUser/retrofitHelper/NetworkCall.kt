/*
 * Blocking HTTP client plus a callback wrapper for the app's JSON API. post sends params as a
 * URL-encoded form POST to ApiUrls.baseUrl plus a path, with an optional Bearer token, and parses
 * a 2xx body into responseClass with Gson. callApi runs post on a new thread, optionally behind a
 * modal progress dialog, and delivers one outcome on the main looper.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.widget.ProgressBar
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pellevia.photoalbum.pelleviaUser.config.ApiUrls
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** A non-2xx reply; message is the server's "message". */
class ApiException(message: String) : Exception(message)

class NetworkCall(private val context: Context) {

    /** Posts params to ApiUrls.baseUrl + url off the main thread and answers listener on the main thread. */
    @JvmOverloads
    fun callApi(
        url: String, params: Map<String, Any>, responseClass: Class<*>, listener: ApiHelperContract,
        requestId: Int, token: String, showProgress: Boolean = true
    ) {
        // A progress dialog needs an Activity, so any other context gets none.
        val progress = if (showProgress && context is Activity) showProgress(context) else null
        Thread {
            var result: Any? = null
            var failure: String? = null
            // An IOException, including a timeout, leaves both result and failure null, which ends
            // in onNetworkFailure. Any other exception, ApiException among them, ends in onFailure
            // with its message, or an empty string when the message is null.
            try {
                result = post(url, params, responseClass, token)
            } catch (e: IOException) {
            } catch (e: Exception) {
                failure = e.message ?: ""
            }
            // Dismissal and callbacks run on the main thread, so listeners may update views
            // directly.
            Handler(Looper.getMainLooper()).post {
                progress?.dismiss()
                when {
                    result != null -> listener.onSuccess(requestId, result!!)
                    failure != null -> listener.onFailure(requestId, failure!!)
                    else -> listener.onNetworkFailure(requestId)
                }
            }
        }.start()
    }

    private fun showProgress(activity: Activity): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(activity))
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    companion object {
        private val gson = Gson()

        /** Synchronous form POST; throws IOException on no connection, ApiException on a non-2xx reply. */
        @JvmStatic
        fun <T> post(url: String, params: Map<String, Any>, responseClass: Class<T>, token: String = ""): T {
            val conn = URL(ApiUrls.baseUrl + url).openConnection() as HttpURLConnection
            try {
                conn.requestMethod = "POST"
                conn.doOutput = true
                // Both timeouts are in milliseconds. When one expires it throws
                // SocketTimeoutException, which is an IOException.
                conn.connectTimeout = 15000
                conn.readTimeout = 30000
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.setRequestProperty("Accept", "application/json")
                if (token.isNotEmpty()) conn.setRequestProperty("Authorization", "Bearer $token")
                // Each value passes through toString before encoding, e.g. a to 1 and b to "x y"
                // become a=1&b=x+y.
                val body = params.entries.joinToString("&") {
                    URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
                }
                conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                val code = conn.responseCode
                val ok = code in 200..299
                // Non-2xx bodies come from errorStream, which may be null; in that case the body
                // reads as an empty string.
                val text = (if (ok) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() } ?: ""
                if (!ok) throw ApiException(messageOf(text) ?: "HTTP $code")
                // Gson returns null for an empty 2xx body, which becomes an ApiException and so
                // reaches onFailure.
                return gson.fromJson(text, responseClass) ?: throw ApiException("Empty reply")
            } finally {
                conn.disconnect()
            }
        }

        /**
         * Yields null when the body isn't a JSON object or has no string message, so post falls
         * back to the status code, e.g. "HTTP 404".
         */
        private fun messageOf(text: String): String? = try {
            JsonParser.parseString(text).asJsonObject.get("message")?.asString
        } catch (e: Exception) {
            null
        }
    }
}
