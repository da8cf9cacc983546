/*
 * Builder configured through chained with... calls; inject then restructures the activity's view
 * tree. inject must run after setContentView, since it takes the first child of
 * android.R.id.content as the content view. It saves and restores the open state through the
 * SavedStateRegistry and wires the toolbar's navigation button to toggle the menu.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.pellevia.photoalbum.pelleviaUser.R

/* Wraps the activity's content view in a SlidingRootNavigation holding the menu layout */
class SlidingRootNavBuilder(private val activity: AppCompatActivity) {
    private var toolbar: Toolbar? = null
    private var menuOpened = false
    private var contentClickableWhenMenuOpened = true
    private var savedState: Bundle? = null
    @LayoutRes
    private var menuLayoutRes = 0

    fun withToolbarMenuToggle(toolbar: Toolbar?) = apply { this.toolbar = toolbar }

    fun withMenuOpened(opened: Boolean) = apply { menuOpened = opened }

    fun withContentClickableWhenMenuOpened(clickable: Boolean) = apply { contentClickableWhenMenuOpened = clickable }

    fun withSavedState(state: Bundle?) = apply { savedState = state }

    fun withMenuLayout(@LayoutRes layout: Int) = apply { menuLayoutRes = layout }

    fun inject(): SlidingRootNavigation {
        val parent = activity.findViewById<ViewGroup>(android.R.id.content)
        // The existing content view is detached first because a view can have only one parent.
        val content = parent.getChildAt(0)
        parent.removeView(content)
        val menu = LayoutInflater.from(activity).inflate(menuLayoutRes, parent, false)
        val root = SlidingRootNavigation(activity, menu, content, contentClickableWhenMenuOpened)
        parent.addView(root)

        val registry = activity.savedStateRegistry
        // savedState only gates the lookup. The opened flag itself comes from the registry, and
        // withMenuOpened applies when nothing was restored.
        val restored = if (savedState != null) registry.consumeRestoredStateForKey(STATE_KEY) else null
        root.setMenuOpened(restored?.getBoolean(STATE_OPENED) ?: menuOpened)
        // The provider reads isMenuOpened at save time. Registering the same key twice throws, so
        // inject may run only once per activity.
        registry.registerSavedStateProvider(STATE_KEY) {
            Bundle().apply { putBoolean(STATE_OPENED, root.isMenuOpened) }
        }

        toolbar?.let {
            it.setNavigationIcon(R.drawable.ic_menu)
            it.setNavigationOnClickListener { root.toggleMenu() }
        }
        return root
    }

    private companion object {
        const val STATE_KEY = "sliding_root_nav"
        const val STATE_OPENED = "menu_opened"
    }
}
