/*
 * RecyclerView adapter for drawer rows that keeps one item checked and reports each selection to a
 * listener. Every selection goes through select, which unchecks all items, checks one, rebinds
 * every row so each redraws its checked state, and only then notifies the listener.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/* Each row gets its own view type, so every holder is created by the item it shows */
class DrawerAdapter(private val items: List<DrawerItem<DrawerAdapter.ViewHolder>>) : RecyclerView.Adapter<DrawerAdapter.ViewHolder>() {

    private var listener: DrawerItemSelectedListener? = null
    private var recyclerView: RecyclerView? = null

    fun setOnDrawerItemSelectedListener(listener: DrawerItemSelectedListener) {
        this.listener = listener
    }

    /* Works before the rows are laid out: the listener gets the RecyclerView as its view */
    fun setSelected(position: Int) = select(recyclerView!!, position)

    /**
     * Throws for a position outside items. setSelected also requires the adapter to be attached,
     * because recyclerView is set only in onAttachedToRecyclerView.
     */
    private fun select(view: View, position: Int) {
        items.forEach { it.setChecked(false) }
        items[position].setChecked(true)
        notifyDataSetChanged()
        listener?.onDrawerItemSelected(view, position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = items[viewType].createViewHolder(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].bindViewHolder(holder)
        // adapterPosition is read when the click happens rather than captured at bind time.
        holder.itemView.setOnClickListener { select(it, holder.adapterPosition) }
    }

    override fun getItemCount() = items.size

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface DrawerItemSelectedListener {
        fun onDrawerItemSelected(view: View, position: Int)
    }
}
