/*
 * FrameLayout with two layers: the menu sits beneath the content. Opening the menu shifts the
 * content right at once, with no animation. When content is not clickable while open, touches on
 * the shifted content are consumed and a tap closes the menu.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.navigation

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/* Holds the menu behind the content view; opening slides the content aside */
@SuppressLint("ViewConstructor")
class SlidingRootNavigation(
    context: Context,
    menuView: View,
    private val contentView: View,
    private val contentClickableWhenMenuOpened: Boolean
) : FrameLayout(context) {

    /**
     * For example, a 1080 px wide screen gives 756 px, used both as the menu width and as the
     * content offset.
     */
    private val dragDistance = resources.displayMetrics.widthPixels * 0.7f

    private var opened = false

    val isMenuOpened: Boolean
        get() = opened

    init {
        // The menu is added first so it draws beneath the content.
        addView(menuView, FrameLayout.LayoutParams(dragDistance.toInt(), FrameLayout.LayoutParams.MATCH_PARENT))
        addView(contentView)
    }

    fun closeMenu() = setMenuOpened(false)

    fun toggleMenu() = setMenuOpened(!opened)

    fun setMenuOpened(open: Boolean) {
        opened = open
        contentView.translationX = if (open) dragDistance else 0f
    }

    /**
     * ev.x is in this layout's coordinates, so any x at or beyond the translation lands on the
     * shifted content, while touches on the visible menu pass through.
     */
    private fun blocksContent(ev: MotionEvent) =
        opened && !contentClickableWhenMenuOpened && ev.x >= contentView.translationX

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = blocksContent(ev) || super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning true for ACTION_DOWN keeps the gesture here, so ACTION_UP arrives and closes
        // the menu.
        if (!blocksContent(ev)) return super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP) closeMenu()
        return true
    }
}
