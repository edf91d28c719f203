/*
 * Forwards the UI's book operations to BookRepository, launching writes in viewModelScope so they
 * are cancelled with the view model. Adding a book goes through validation, then a duplicate-ISBN
 * lookup in the target collection, then the insert, and only the first failure reaches onError as
 * a short code string. Reads hand back the repository's Flow directly.
 */
package cz.pridatia.booklistmanager.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.pridatia.booklistmanager.data.model.Book
import cz.pridatia.booklistmanager.data.repository.BookRepository
import cz.pridatia.booklistmanager.util.ISBNScanner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class BookViewModel(private val repository: BookRepository) : ViewModel() {

    fun addBook(
        book: Book,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            // Validation runs before any repository call, so a book with quantity 0 stops here
            // with quantity_error.
            val validationError = validateBook(book)
            if (validationError != null) {
                onError(validationError)
                return@launch
            }

            // Check if book with same ISBN already exists in collection
            val existingBook = repository.searchBookByISBNInCollection(book.isbn, book.collectionId)
            if (existingBook != null) {
                onError("isbn_already_exists")
                return@launch
            }

            try {
                repository.addBookToCollection(book.collectionId, book)
                onSuccess()
            } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException is turned into a callback, and a null message
                // falls back to a generic code.
                onError(e.message ?: "error_adding_book")
            }
        }
    }

    private fun validateBook(book: Book): String? {
        // The blank test short-circuits, so ISBNScanner only sees non-blank input.
        if (book.isbn.isBlank() || !ISBNScanner.isValidISBN(book.isbn)) {
            return "isbn_error"
        }
        if (book.quantity < 1) {
            return "quantity_error"
        }
        return null
    }

    fun removeBook(collectionId: String, bookId: String) {
        viewModelScope.launch {
            repository.removeBookFromCollection(collectionId, bookId)
        }
    }

    fun getBooksByCollection(collectionId: String): Flow<List<Book>> {
        return repository.getBooksByCollection(collectionId)
    }

    fun searchBookByISBN(isbn: String, onResult: (Book?) -> Unit) {
        // Blank input answers null synchronously, without launching a coroutine or querying the
        // repository.
        if (isbn.isBlank()) {
            onResult(null)
            return
        }
        viewModelScope.launch {
            val book = repository.searchBookByISBN(isbn)
            onResult(book)
        }
    }

    fun incrementQuantity(collectionId: String, bookId: String) {
        viewModelScope.launch {
            // The repository receives a delta of +1 or -1, not an absolute quantity.
            repository.updateBookQuantity(collectionId, bookId, 1)
        }
    }

    fun decrementQuantity(collectionId: String, bookId: String) {
        viewModelScope.launch {
            repository.updateBookQuantity(collectionId, bookId, -1)
        }
    }
}
