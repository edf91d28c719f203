/*
 * Drives the Collections tab of MainActivity under Robolectric, seeding rows straight through the
 * app's repository and checking what the list and the add dialog show. ResetApp at order 0 wraps
 * the activity rule, so the database and DataStore are cleared only after the activity has closed.
 * Each test first opens the tab and waits for the empty-state text, which also proves nothing
 * survived from an earlier test. Rows are seeded after the screen is already up, so the list has
 * to follow database changes rather than read them once.
 */
package cz.pridatia.booklistmanager

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 3 and 4: the list of collections and adding one. */
@RunWith(RobolectricTestRunner::class)
class CollectionsTest {
    @get:Rule(order = 0)
    val reset = ResetApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openCollections() {
        // Pairing the text with isSelectable picks the bottom-bar tab and not some other node that
        // shows the same word.
        rule.onNode(hasText("Collections") and isSelectable()).performClick()
        rule.waitForText("No collections yet")
    }

    /**
     * A smaller top means higher on screen; this throws unless exactly one node shows the name.
     */
    private fun top(name: String) = rule.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun listsNewestFirstWithSummedQuantities() {
        openCollections()
        // Older is inserted first, so finding Newer above it shows the list sorts by createdAt,
        // descending, and not by insertion order.
        seedCollection("old", "Older", createdAt = 1_000)
        seedCollection("new", "Newer", createdAt = 2_000)
        // Two rows with quantities 2 and 3 must show "Books: 5"; a plain row count would show 2.
        seedBook("b1", "new", "9780306406157", quantity = 2)
        seedBook("b2", "new", "0306406152", quantity = 3)

        rule.waitForText("Books: 5")
        // A collection without books still shows a count of 0.
        rule.onNode(hasText("Older") and hasText("Books: 0")).assertExists()
        assertTrue(top("Newer") < top("Older"))
    }

    @Test
    fun addCollectionChecksTheNameAndCancelSavesNothing() {
        openCollections()
        val add = rule.onNodeWithContentDescription("Add collection")
        // These node handles match lazily at each action, so they can be declared before the
        // dialog that holds them opens.
        val name = rule.onNode(hasSetTextAction())
        add.performClick()
        name.performTextInput("Other")
        rule.onNodeWithText("Cancel").performClick()
        rule.waitForText("No collections yet")

        add.performClick()
        val create = rule.onNodeWithText("Create")
        create.assertIsNotEnabled()
        // "ab" has 2 characters, one below the minimum; 51 is one above the maximum; "Art" sits
        // exactly on the 3-character floor.
        name.performTextInput("ab")
        create.performClick()
        rule.onNodeWithText("Name must be at least 3 characters long").assertExists()
        name.performTextClearance()
        name.performTextInput("x".repeat(51))
        create.performClick()
        rule.onNodeWithText("Name must be at most 50 characters long").assertExists()
        name.performTextClearance()
        name.performTextInput("Art")
        create.performClick()

        rule.waitUntil(5_000) {
            rule.onAllNodes(hasText("Art") and hasText("Books: 0")).fetchSemanticsNodes().isNotEmpty()
        }
        // Only "Art" is stored: neither the cancelled "Other" nor the rejected names reached the
        // database.
        assertEquals(listOf("Art"), runBlocking { repository().collections.first() }.map { it.name })
    }
}
