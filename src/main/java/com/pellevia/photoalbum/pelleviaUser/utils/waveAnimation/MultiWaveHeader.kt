/*
 * Plain View that falls back to the colorPrimaryDark colour only when no background is set, for
 * example from the layout attributes passed in attrs.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.waveAnimation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.R

/* A solid band of colour heading the drawer menu */
class MultiWaveHeader(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    init {
        if (background == null) setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
    }
}
