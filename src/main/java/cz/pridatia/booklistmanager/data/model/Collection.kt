package cz.pridatia.booklistmanager.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A named collection of books; createdAt orders the list, newest first.
 */
@Entity(tableName = "collections")
data class Collection(
    @PrimaryKey val id: String,
    val name: String,
    val createdAt: Long = System.currentTimeMillis()
)
