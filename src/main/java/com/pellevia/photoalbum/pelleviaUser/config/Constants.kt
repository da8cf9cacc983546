/*
 * String keys shared across the app; SECRET_KEY names the preference where EncryptAndDecryptFiles
 * stores its key.
 */
package com.pellevia.photoalbum.pelleviaUser.config

object Constants {
    const val LANGUAGE = "language"
    const val SCREEN_WIDTH = "screen_width"
    const val SCREEN_HEIGHT = "screen_height"
    const val SECRET_KEY = "secret_key"
}
