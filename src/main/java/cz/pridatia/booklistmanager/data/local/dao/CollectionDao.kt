/*
 * Room access to the collections table: an observed list, insert, and delete by id. Book declares
 * no foreign key to this table, so deleting here leaves its books' rows in place.
 */
package cz.pridatia.booklistmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import cz.pridatia.booklistmanager.data.model.Collection
import kotlinx.coroutines.flow.Flow

@Dao
interface CollectionDao {
    @Query("SELECT * FROM collections")
    fun getAllCollections(): Flow<List<Collection>>

    @Insert
    suspend fun insertCollection(collection: Collection)

    @Query("DELETE FROM collections WHERE id = :collectionId")
    suspend fun deleteCollectionById(collectionId: String)
}
