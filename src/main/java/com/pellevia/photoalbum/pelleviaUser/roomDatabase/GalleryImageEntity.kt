/*
 * Room row of gallery_images; leaving id at 0 lets Room assign the next key on insert.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "gallery_images")
data class GalleryImageEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val imageName: String,
    val imageExtension: String
)
