/*
 * Keeps a Compose state in step with the stored last-selected collection ID by collecting the
 * preference flow into a LastSelectedCollectionCollector.
 */
package cz.pridatia.booklistmanager.ui.screens

import androidx.compose.runtime.MutableState
import cz.pridatia.booklistmanager.data.preferences.PreferenceManager

/**
 * Collects the last selected collection ID from preferences
 */
suspend fun collectLastSelectedCollection(
    preferenceManager: PreferenceManager,
    selectedCollectionId: MutableState<String?>
) {
    // Each ID the flow emits, null included, overwrites selectedCollectionId.
    preferenceManager.lastSelectedCollectionId.collect(
        LastSelectedCollectionCollector(selectedCollectionId)
    )
}
