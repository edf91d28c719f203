/*
 * Shows a snackbar saying a book's quantity went up, formatting the ISBN the same way as
 * showBookAddedSnackbar but with a different string resource.
 */
package cz.pridatia.booklistmanager.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.util.ISBNScanner

/**
 * Show snackbar message when quantity is increased
 */
suspend fun showQuantityIncreasedSnackbar(
    snackbarHostState: SnackbarHostState,
    context: Context,
    isbn: String
) {
    // The raw isbn is used only through this formatted copy.
    val formattedIsbn = ISBNScanner.formatISBN(isbn)
    // Returns only after the snackbar is dismissed, because showSnackbar suspends.
    snackbarHostState.showSnackbar(
        context.getString(R.string.main_snackbar_quantity_increased, formattedIsbn)
    )
}
