/*
 * Hashes each signature that PackageManager returns for this package. The input is the package
 * name, a space and the certificate as a hex string. The hash is a truncated, Base64-encoded
 * SHA-256.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import java.security.MessageDigest

/** The 11-character app hash that SMS retriever messages end with, one per signing certificate. */
class SmsSignatureHelper(context: Context) : ContextWrapper(context) {
    fun getAppSignatures(): ArrayList<String> {
        val codes = ArrayList<String>()
        try {
            @Suppress("DEPRECATION")
            val signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            signatures?.forEach { codes.add(hash("$packageName ${it.toCharsString()}")) }
        } catch (e: Exception) {
            ShareUtils.INSTANCE.logMessage("SmsSignatureHelper", e.toString())
            // Any failure returns an empty list and drops any hashes already computed.
            return ArrayList()
        }
        return codes
    }

    private fun hash(text: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        // The first 9 of the 32 digest bytes encode to 12 Base64 characters, which are cut to 11.
        return Base64.encodeToString(digest.copyOfRange(0, 9), Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
    }
}
