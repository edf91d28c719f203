/*
 * Shows a snackbar saying a book was added, with the ISBN formatted by ISBNScanner before it goes
 * into the localized message.
 */
package cz.pridatia.booklistmanager.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.util.ISBNScanner

/**
 * Show snackbar message when book is added
 */
suspend fun showBookAddedSnackbar(
    snackbarHostState: SnackbarHostState,
    context: Context,
    isbn: String
) {
    // The message shows this formatted copy; the raw isbn is not displayed.
    val formattedIsbn = ISBNScanner.formatISBN(isbn)
    // showSnackbar suspends until the snackbar is dismissed, so the caller waits here.
    snackbarHostState.showSnackbar(
        context.getString(R.string.main_snackbar_book_added, formattedIsbn)
    )
}
