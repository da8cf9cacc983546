/*
 * Drawer row made of an icon and a title. The icon tint and the text colour switch with the
 * checked flag inherited from DrawerItem. The four colours are set by chained with... calls before
 * the row is shown, and bindViewHolder reapplies them on every bind.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pellevia.photoalbum.pelleviaUser.R

class SimpleDrawerItem(
    private val activity: Activity,
    private val icon: Drawable,
    private val title: String
) : DrawerItem<SimpleDrawerItem.ViewHolder>() {

    /**
     * Each colour stays 0 until its matching with... call sets it.
     */
    private var iconColor = 0
    private var textColor = 0
    private var iconSelectedColor = 0
    private var textSelectedColor = 0

    fun withIconColor(color: Int) = apply { iconColor = color }

    fun withTextColor(color: Int) = apply { textColor = color }

    fun withIconSelectedColor(color: Int) = apply { iconSelectedColor = color }

    fun withTextSelectedColor(color: Int) = apply { textSelectedColor = color }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun createViewHolder(parent: ViewGroup) =
        ViewHolder(activity.layoutInflater.inflate(R.layout.item_drawer_option, parent, false))

    /**
     * Because this runs on each bind, the rebind after notifyDataSetChanged makes the colours
     * follow the latest checked state.
     */
    override fun bindViewHolder(holder: ViewHolder) {
        holder.icon.setImageDrawable(icon)
        holder.icon.setColorFilter(if (isChecked) iconSelectedColor else iconColor)
        holder.title.text = title
        holder.title.setTextColor(if (isChecked) textSelectedColor else textColor)
    }

    class ViewHolder(itemView: View) : DrawerAdapter.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, not on every bind.
         */
        val icon: ImageView = itemView.findViewById(R.id.drawer_item_icon)
        val title: TextView = itemView.findViewById(R.id.drawer_item_title)
    }
}
