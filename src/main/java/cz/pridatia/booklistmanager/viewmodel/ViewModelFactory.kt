/*
 * Builds CollectionViewModel or BookViewModel and gives each the repository that was passed to
 * this factory. Any other requested class throws IllegalArgumentException.
 */
package cz.pridatia.booklistmanager.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cz.pridatia.booklistmanager.data.repository.BookRepository

class ViewModelFactory(private val repository: BookRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The match uses exact class equality, so a subclass of either view model is not accepted
        // and falls through to the exception.
        return when {
            modelClass == CollectionViewModel::class.java -> {
                @Suppress("UNCHECKED_CAST")
                CollectionViewModel(repository) as T
            }
            modelClass == BookViewModel::class.java -> {
                @Suppress("UNCHECKED_CAST")
                BookViewModel(repository) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
