/*
 * Three string keys declared as plain vals rather than const, so they are read through the object
 * at runtime.
 */
package com.pellevia.photoalbum.pelleviaUser.config

object PrefKeys {
    val passcodeKey = "passcode"
    val albumKey = "album_url"
    val profileKey = "profile"
}
