/*
 * Holds composable lambda values for the home camera screen's app bar, ISBN reset icon, confirm
 * button and permission button, each resolving its string resource when invoked. homeTopBar nests
 * homeTopBarTitle, so editing the title changes the bar.
 */
package cz.pridatia.booklistmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import cz.pridatia.booklistmanager.R

// Stable lambda constants for HomeCameraScreen.
// Defined at file top-level so the Compose compiler treats them as static
// instances — never re-created per recomposition.

internal val homeTopBarTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.app_name))
}

/**
 * The whole TopAppBar; its title reuses homeTopBarTitle.
 */
internal val homeTopBar: @Composable () -> Unit = {
    TopAppBar(title = homeTopBarTitle)
}

/**
 * This icon gets a content description because, unlike the confirm icon, no text sits beside it.
 */
internal val homeResetIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Clear,
        contentDescription = stringResource(R.string.main_reset_isbn)
    )
}

/**
 * The icon's description is null because the following Text already labels the button. The 8 dp
 * end padding keeps the icon off the label in the row.
 */
internal val homeConfirmButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Default.Check,
        contentDescription = null,
        modifier = Modifier.padding(end = 8.dp)
    )
    Text(stringResource(R.string.main_confirm_button))
}

/**
 * Shows the same string as scanIsbnGrantPermissionButtonText.
 */
internal val homeGrantPermissionButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.scan_isbn_grant_permission))
}
