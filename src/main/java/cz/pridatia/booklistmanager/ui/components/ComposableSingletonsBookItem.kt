/*
 * Holds three icon lambdas in an object, so each is created once and the same instance is reused
 * wherever it is passed. Each one draws a Material icon with a content description taken from
 * string resources.
 */
package cz.pridatia.booklistmanager.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import cz.pridatia.booklistmanager.R

internal object ComposableSingletonsBookItem {
    /**
     * The description is looked up when the icon is composed, so it follows the current locale.
     */
    internal val decreaseBookIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Remove,
            contentDescription = stringResource(R.string.icon_alt_decrease_book)
        )
    }
    internal val increaseBookIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = stringResource(R.string.icon_alt_increase_book)
        )
    }
    /**
     * The description comes from its own string resource, separate from the two count icons.
     */
    internal val deleteBookIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = stringResource(R.string.icon_alt_delete_book)
        )
    }
}
