/*
 * Room database over gallery_images, kept as one instance per process.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [GalleryImageEntity::class], version = 1, exportSchema = false)
abstract class PelleviaDB : RoomDatabase() {
    abstract fun pelleviaDao(): PelleviaDao

    companion object {
        @Volatile
        private var instance: PelleviaDB? = null

        /**
         * Double-checked locking: the volatile field is read without a lock and then rechecked
         * inside synchronized, so concurrent first calls build only one database. Passing
         * applicationContext keeps no Activity alive.
         */
        fun getInstance(context: Context): PelleviaDB = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, PelleviaDB::class.java, "pellevia_room.db")
                .build().also { instance = it }
        }
    }
}
