/*
 * One callback with no arguments or result, for implementers to react to.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

interface ShowArchiveEventIconListener {
    fun showArchieveEVentIcon()
}
