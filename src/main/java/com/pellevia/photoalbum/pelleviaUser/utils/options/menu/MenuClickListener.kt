/*
 * Callbacks for taps on a menu row, the header and the footer; objModel may be null.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.options.menu

interface MenuClickListener {
    fun onOptionClicked(position: Int, objModel: Any?)

    fun onHeaderClicked()

    fun onFooterClicked()
}
