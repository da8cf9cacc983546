/*
 * Single-method callback receiving the selected item's position.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.listener

interface OnItemSelectedListener {
    fun onItemSelected(position: Int)
}
