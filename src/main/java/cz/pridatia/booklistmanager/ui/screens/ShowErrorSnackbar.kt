/*
 * Shows an error snackbar whose text is the error_message resource with the given message as its
 * format argument.
 */
package cz.pridatia.booklistmanager.ui.screens

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import cz.pridatia.booklistmanager.R

/**
 * Show error snackbar message
 */
suspend fun showErrorSnackbar(
    snackbarHostState: SnackbarHostState,
    context: Context,
    errorMessage: String
) {
    // Suspends until the snackbar leaves the screen; errorMessage is inserted without any
    // formatting.
    snackbarHostState.showSnackbar(
        context.getString(R.string.error_message, errorMessage)
    )
}
