/*
 * Composable lambdas held as top-level values for the collections screen: an app bar showing the
 * collections title, and an add icon described by the add-collection string.
 */
package cz.pridatia.booklistmanager.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import cz.pridatia.booklistmanager.R

internal val CollectionsTopBar: @Composable () -> Unit = {
    TopAppBar(title = { Text(stringResource(R.string.collections_title)) })
}

internal val CollectionsFabIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Add,
        contentDescription = stringResource(R.string.add_collection)
    )
}
