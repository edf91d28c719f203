/*
 * Wraps content in Material 3's default theme, adding nothing custom.
 */
package cz.pridatia.booklistmanager.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BookListManagerTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
