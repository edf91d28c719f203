/*
 * Supplies composable lambda values for the ISBN scan screen's title, back icon and permission
 * button label, each resolving its string resource when invoked.
 */
package cz.pridatia.booklistmanager.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import cz.pridatia.booklistmanager.R

internal val scanIsbnTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.scan_isbn_title))
}

/**
 * The AutoMirrored arrow flips in right-to-left layouts. The back string gives it a spoken label.
 */
internal val scanIsbnBackIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back)
    )
}

/**
 * The RowScope receiver lets it fill a row-scoped button content slot.
 */
internal val scanIsbnGrantPermissionButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.scan_isbn_grant_permission))
}
