/*
 * Creates a fresh 256-bit AES key on each call and saves it Base64-encoded under
 * Constants.SECRET_KEY in SharedPrefs, replacing any key stored before.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.util.Base64
import com.pellevia.photoalbum.pelleviaUser.config.Constants
import javax.crypto.KeyGenerator

object EncryptAndDecryptFiles {
    fun generateSecretKey(context: Context) {
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(256)
        SharedPrefs.put(context, Constants.SECRET_KEY, Base64.encodeToString(keyGenerator.generateKey().encoded, Base64.NO_WRAP))
    }
}
