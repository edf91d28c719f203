/*
 * Room queries on the books table: two observed lists that Room emits again when the table
 * changes, and suspend calls for single books. Deleting by id also matches the collection id, so a
 * row is removed only from the collection given. getBookById and both ISBN lookups return null
 * when no row matches, and the ISBN lookups return at most one row.
 */
package cz.pridatia.booklistmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import cz.pridatia.booklistmanager.data.model.Book
import kotlinx.coroutines.flow.Flow

@Dao
interface BookDao {
    @Query("SELECT * FROM books")
    fun getAllBooks(): Flow<List<Book>>

    @Query("SELECT * FROM books WHERE collectionId = :collectionId")
    fun getBooksByCollection(collectionId: String): Flow<List<Book>>

    @Insert
    suspend fun insertBook(book: Book)

    @Update
    suspend fun updateBook(book: Book)

    @Query("DELETE FROM books WHERE collectionId = :collectionId AND id = :bookId")
    suspend fun deleteBookById(collectionId: String, bookId: String)

    @Query("DELETE FROM books WHERE collectionId = :collectionId")
    suspend fun deleteBooksByCollection(collectionId: String)

    @Query("SELECT * FROM books WHERE id = :bookId")
    suspend fun getBookById(bookId: String): Book?

    @Query("SELECT * FROM books WHERE isbn = :isbn LIMIT 1")
    suspend fun getBookByISBN(isbn: String): Book?

    @Query("SELECT * FROM books WHERE collectionId = :collectionId AND isbn = :isbn LIMIT 1")
    suspend fun getBookByISBNInCollection(collectionId: String, isbn: String): Book?
}
