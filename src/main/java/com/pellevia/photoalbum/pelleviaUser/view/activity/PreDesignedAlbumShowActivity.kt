/*
 * Activity with an empty body that inherits all its behaviour from AppCompatActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import androidx.appcompat.app.AppCompatActivity

class PreDesignedAlbumShowActivity : AppCompatActivity()
