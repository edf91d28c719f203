/*
 * Shows the user's book collections as a scrolling list, with each row's book count, or a centred
 * message when there are none. The screen reads three view-model flows as Compose state, so any
 * new emission recomposes it. Clicks on a row or on the floating button are passed up to the
 * caller through the two callbacks.
 */
package cz.pridatia.booklistmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.data.model.Collection
import cz.pridatia.booklistmanager.ui.components.CollectionItem
import cz.pridatia.booklistmanager.viewmodel.CollectionViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollectionsScreen(
    viewModel: CollectionViewModel,
    onCollectionClick: (Collection) -> Unit,
    onAddCollectionClick: () -> Unit
) {
    // Until the flow first emits, the list is empty, so the empty-state message can show briefly
    // before real data arrives.
    val collections by viewModel.collections.collectAsState(initial = emptyList())
    val bookCounts by viewModel.bookCounts.collectAsState(initial = emptyMap())
    // No initial value is passed here, which in Compose needs a StateFlow; the value it currently
    // holds is used directly.
    val lastAddedCollectionId by viewModel.lastAddedCollectionId.collectAsState()

    Scaffold(
        topBar = { CollectionsTopBar() },
        floatingActionButton = {
            FloatingActionButton(onClick = onAddCollectionClick) {
                CollectionsFabIcon()
            }
        }
    ) { paddingValues ->
        if (collections.isEmpty()) {
            // Both padding calls are needed: the first keeps the text clear of the top bar, and
            // the second adds a 16 dp margin.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.collections_empty),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // A collection with no entry in bookCounts shows 0; for example, counts {1: 3}
                // give collection 2 a count of 0.
                items(collections) { collection ->
                    val bookCount = bookCounts[collection.id] ?: 0
                    // Highlights the collection that was added most recently
                    val isLastAdded = collection.id == lastAddedCollectionId
                    // Only the row whose id equals lastAddedCollectionId is drawn elevated.
                    CollectionItem(
                        collection = collection,
                        onCollectionClick = onCollectionClick,
                        bookCount = bookCount,
                        elevated = isLastAdded
                    )
                }
            }
        }
    }
}
