/*
 * Exposes three persisted settings from a Preferences DataStore as Flows and writes them back
 * through suspend setters. Each Flow maps every new snapshot of the stored preferences, so
 * collectors see updates after any setter finishes, with a fallback when a key has never been
 * written.
 */
package cz.pridatia.booklistmanager.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PreferenceManager(context: Context) {
    companion object {
        private val LAST_SELECTED_COLLECTION_ID = stringPreferencesKey("last_selected_collection_id")
        private val SELECTED_LANGUAGE = stringPreferencesKey("selected_language")
        private val CAMERA_TIMEOUT = intPreferencesKey("camera_timeout")
    }

    private val dataStore: DataStore<Preferences> = context.dataStore

    /**
     * Emits null until a collection id has first been stored, since this key has no default.
     */
    val lastSelectedCollectionId: Flow<String?> = dataStore.data
        .map { preferences -> preferences[LAST_SELECTED_COLLECTION_ID] }

    /**
     * Falls back to "auto" whenever no language has been saved.
     */
    val selectedLanguage: Flow<String> = dataStore.data
        .map { preferences -> preferences[SELECTED_LANGUAGE] ?: "auto" }

    /**
     * Yields 1 while unset; the setter stores any Int without range checks.
     */
    val cameraTimeout: Flow<Int> = dataStore.data
        .map { preferences -> preferences[CAMERA_TIMEOUT] ?: 1 }

    /**
     * edit applies the change as an atomic transaction and suspends until it is persisted.
     */
    suspend fun setLastSelectedCollectionId(collectionId: String) {
        dataStore.edit { preferences ->
            preferences[LAST_SELECTED_COLLECTION_ID] = collectionId
        }
    }

    suspend fun setSelectedLanguage(language: String) {
        dataStore.edit { preferences ->
            preferences[SELECTED_LANGUAGE] = language
        }
    }

    suspend fun setCameraTimeout(timeout: Int) {
        dataStore.edit { preferences ->
            preferences[CAMERA_TIMEOUT] = timeout
        }
    }
}
