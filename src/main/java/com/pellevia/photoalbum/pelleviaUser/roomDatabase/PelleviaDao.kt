/*
 * Room DAO for gallery_images plus three suspend steps that clear the gallery: delete all rows,
 * delete the files directly inside the app's external gallery folder, then delete the folder
 * itself.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase

import android.content.Context
import androidx.room.Dao
import androidx.room.Query
import com.pellevia.photoalbum.pelleviaUser.R
import java.io.File

@Dao
abstract class PelleviaDao {
    @Query("SELECT * FROM gallery_images")
    abstract suspend fun loadGalleryImages(): List<GalleryImageEntity>

    @Query("DELETE FROM gallery_images")
    abstract suspend fun deleteGalleryImages()

    suspend fun deleteGalleryStepOne(context: Context) = deleteGalleryImages()

    suspend fun deleteGalleryStepTwo(context: Context) {
        galleryFolder(context).listFiles()?.forEach { it.delete() }
    }

    /**
     * File.delete removes a directory only when it is empty, so step two must run first.
     */
    suspend fun deleteGalleryStepThree(context: Context) {
        galleryFolder(context).delete()
    }

    private fun galleryFolder(context: Context) =
        File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name))
}
