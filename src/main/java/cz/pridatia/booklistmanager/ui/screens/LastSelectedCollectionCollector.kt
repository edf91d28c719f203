/*
 * Adapts a Compose MutableState into a FlowCollector, so a flow of nullable collection IDs can
 * drive UI state directly.
 */
package cz.pridatia.booklistmanager.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that updates the last selected collection state
 */
class LastSelectedCollectionCollector(
    private val lastSelectedCollectionId: MutableState<String?>
) : FlowCollector<String?> {
    
    override suspend fun emit(value: String?) {
        // Null emissions are stored as they are rather than skipped.
        lastSelectedCollectionId.value = value
    }
}
