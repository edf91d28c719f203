/*
 * Exposes the repository's collections and per-collection book totals as flows for the UI, and
 * passes additions and removals to the repository inside viewModelScope coroutines. After an add
 * is stored, lastAddedCollectionId holds the new id for two seconds and then goes back to null.
 */
package cz.pridatia.booklistmanager.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cz.pridatia.booklistmanager.data.model.Collection
import cz.pridatia.booklistmanager.data.repository.BookRepository

import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

class CollectionViewModel(private val repository: BookRepository) : ViewModel() {

    val collections: Flow<List<Collection>> = repository.collections
    /**
     * Sums quantity rather than counting book entries for each collectionId. For example, books
     * with quantities 2 and 3 in collection "a" give {"a"=5}, and a collection with no books gets
     * no key.
     */
    val bookCounts: Flow<Map<String, Int>> = repository.books.map { books ->
        books.groupBy { it.collectionId }
            .mapValues { it.value.sumOf { book -> book.quantity } }
    }

    private val _lastAddedCollectionId = MutableStateFlow<String?>(null)
    val lastAddedCollectionId: StateFlow<String?> = _lastAddedCollectionId.asStateFlow()

    fun addCollection(name: String) {
        val newCollection = Collection(id = UUID.randomUUID().toString(), name = name)
        viewModelScope.launch {
            repository.addCollection(newCollection)
            // Set only after the repository call returns, so observers see the id of a collection
            // that has already been added.
            _lastAddedCollectionId.value = newCollection.id
            delay(2000)
            _lastAddedCollectionId.value = null
        }
    }

    fun removeCollection(collectionId: String) {
        viewModelScope.launch {
            repository.removeCollection(collectionId)
        }
    }
}
