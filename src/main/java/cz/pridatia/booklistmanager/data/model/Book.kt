package cz.pridatia.booklistmanager.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One book of a collection; quantity counts the copies of it.
 */
@Entity(tableName = "books")
data class Book(
    @PrimaryKey val id: String,
    val isbn: String,
    val title: String,
    val author: String,
    val collectionId: String,
    val quantity: Int
)
