/*
 * Records a collection as the last selected one by passing its ID to
 * PreferenceManager.setLastSelectedCollectionId.
 */
package cz.pridatia.booklistmanager.ui.screens

import cz.pridatia.booklistmanager.data.model.Collection
import cz.pridatia.booklistmanager.data.preferences.PreferenceManager

/**
 * Updates the last selected collection in preferences
 */
suspend fun storeLastSelectedCollection(
    preferenceManager: PreferenceManager,
    collection: Collection
) {
    // Only the id is passed, so no other field of the Collection is saved here.
    preferenceManager.setLastSelectedCollectionId(collection.id)
}
