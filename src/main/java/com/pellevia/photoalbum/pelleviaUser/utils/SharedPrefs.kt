/*
 * Thin wrappers over one private preferences file, with get and put overloaded per value type.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.content.SharedPreferences

object SharedPrefs {
    fun getPrefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences("pellevia_prefs", Context.MODE_PRIVATE)

    /**
     * The type of the default picks the overload. Reading a key stored as another type throws
     * ClassCastException.
     */
    operator fun get(ctx: Context, key: String, default: String): String? = getPrefs(ctx).getString(key, default)

    operator fun get(ctx: Context, key: String, default: Int): Int? = getPrefs(ctx).getInt(key, default)

    operator fun get(ctx: Context, key: String, default: Boolean): Boolean? = getPrefs(ctx).getBoolean(key, default)

    /**
     * Without a default, this reads an Int and returns -1 when the key is absent.
     */
    operator fun get(ctx: Context, key: String): Int? = getPrefs(ctx).getInt(key, -1)

    /**
     * apply writes to disk asynchronously, but reads see the new value at once.
     */
    fun put(ctx: Context, key: String, value: String) = getPrefs(ctx).edit().putString(key, value).apply()

    fun put(ctx: Context, key: String, value: Int) = getPrefs(ctx).edit().putInt(key, value).apply()

    fun put(ctx: Context, key: String, value: Boolean) = getPrefs(ctx).edit().putBoolean(key, value).apply()

    fun getBoolean(ctx: Context, key: String, default: Boolean): Boolean = getPrefs(ctx).getBoolean(key, default)

    fun putString(ctx: Context, key: String, value: String) = put(ctx, key, value)

    fun remove(ctx: Context, key: String) = getPrefs(ctx).edit().remove(key).apply()
}
