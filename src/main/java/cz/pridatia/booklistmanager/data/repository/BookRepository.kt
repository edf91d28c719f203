/*
 * Gives the app one access point over the book and collection DAOs taken from the database,
 * exposing reads as flows and writes as suspend calls. Collections are re-sorted newest first on
 * each emission. Removing a collection deletes its books before the collection row. Quantity
 * changes read the stored book first and then write back a modified copy.
 */
package cz.pridatia.booklistmanager.data.repository

import cz.pridatia.booklistmanager.data.local.BookDatabase
import cz.pridatia.booklistmanager.data.local.dao.BookDao
import cz.pridatia.booklistmanager.data.local.dao.CollectionDao
import cz.pridatia.booklistmanager.data.model.Book
import cz.pridatia.booklistmanager.data.model.Collection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Repository for managing collections and books.
 */
class BookRepository(
    database: BookDatabase
) {
    private val bookDao = database.bookDao()
    private val collectionDao = database.collectionDao()

    /**
     * The sort runs inside map, so every list the DAO emits is ordered by createdAt descending;
     * for example, times 5, 9, 7 come out as 9, 7, 5.
     */
    val collections = collectionDao
        .getAllCollections()
        .map { collections ->
            collections.sortedByDescending { it.createdAt }
        }

    val books = bookDao.getAllBooks()

    suspend fun addCollection(collection: Collection) {
        collectionDao.insertCollection(collection)
    }

    suspend fun removeCollection(collectionId: String) {
        // Delete all books in the collection first
        bookDao.deleteBooksByCollection(collectionId)
        // Then delete the collection
        collectionDao.deleteCollectionById(collectionId)
    }

    suspend fun addBookToCollection(collectionId: String, book: Book) {
        // The book is copied with the target collection id only when its own id differs; otherwise
        // the same instance is inserted.
        val bookWithCollection = if (book.collectionId != collectionId) {
            book.copy(collectionId = collectionId)
        } else {
            book
        }
        bookDao.insertBook(bookWithCollection)
    }

    suspend fun removeBookFromCollection(collectionId: String, bookId: String) {
        bookDao.deleteBookById(collectionId, bookId)
    }

    fun getBooksByCollection(collectionId: String): Flow<List<Book>> {
        return bookDao.getBooksByCollection(collectionId)
    }

    suspend fun searchBookByISBN(isbn: String): Book? {
        return bookDao.getBookByISBN(isbn)
    }

    suspend fun searchBookByISBNInCollection(isbn: String, collectionId: String): Book? {
        return bookDao.getBookByISBNInCollection(collectionId, isbn)
    }

    suspend fun updateBookQuantity(collectionId: String, bookId: String, delta: Int) {
        // An unknown id, or a book that belongs to another collection, leaves the data unchanged.
        val existingBook = bookDao.getBookById(bookId) ?: return
        if (existingBook.collectionId == collectionId) {
            // Quantity never drops below 1: quantity 2 with delta -5 gives -3, which is stored as
            // 1.
            val newQty = (existingBook.quantity + delta).coerceAtLeast(1)
            bookDao.updateBook(existingBook.copy(quantity = newQty))
        }
    }
}
