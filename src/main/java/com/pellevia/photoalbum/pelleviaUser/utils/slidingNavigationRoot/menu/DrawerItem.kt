/*
 * Base class for a drawer row: it holds the row's checked flag and builds and binds its own view
 * holder. setChecked returns this for chaining.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu

import android.view.ViewGroup

abstract class DrawerItem<T : DrawerAdapter.ViewHolder> {
    private var checked = false

    val isChecked: Boolean
        get() = checked

    fun setChecked(checked: Boolean): DrawerItem<T> {
        this.checked = checked
        return this
    }

    abstract fun createViewHolder(parent: ViewGroup): T

    abstract fun bindViewHolder(holder: T)
}
