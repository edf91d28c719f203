/*
 * Drives MainActivity's Compose UI under Robolectric, with rows put in through seedCollection and
 * seedBook and read back through booksOf. Every test first opens a Shelf collection, then checks
 * both what the screen shows and what is stored; waiting for text covers visible updates, and
 * settle covers changes that show nothing.
 */
package cz.pridatia.booklistmanager

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cz.pridatia.booklistmanager.viewmodel.BookViewModel
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs 5, 6, 7, 8 and 10: a collection's books, quantity, deleting, adding by typing. The add-book
 * form does not scroll, so the screen is a phone's height rather than Robolectric's 470dp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h640dp")
class BooksTest {
    /**
     * Lower order is the outer rule, so ResetApp is applied before the activity rule launches
     * MainActivity.
     */
    @get:Rule(order = 0)
    val reset = ResetApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openShelf() {
        // isSelectable narrows the match to the selectable navigation item among nodes with this
        // text.
        rule.onNode(hasText("Collections") and isSelectable()).performClick()
        // Seeded after the list is open; waiting for the name relies on the list observing the
        // table.
        seedCollection("c1", "Shelf")
        rule.waitForText("Shelf")
        rule.onNodeWithText("Shelf").performClick()
        rule.waitForText("No books in this collection yet")
    }

    private fun click(description: String) = rule.onNodeWithContentDescription(description).performClick()

    /** Waits until the book view model's launched work (Room reads and writes) has finished. */
    private fun settle() = rule.waitUntil(5_000) {
        // Every coroutine launched in viewModelScope is a child of its job, so no children means
        // none is still running; gives up after five seconds.
        ViewModelProvider(rule.activity)[BookViewModel::class.java].viewModelScope.coroutineContext.job.children.none()
    }

    /**
     * hasText also matches a text field's label, so this finds the editable node by the label
     * shown on it.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun showsOnlyItsBooksWithFormattedIsbn() {
        openShelf()
        // Belongs to c2, not Shelf; its absence below shows the list is filtered.
        seedBook("b2", "c2", "0306406152")
        seedBook("b1", "c1", "9780306406157", quantity = 2)

        rule.waitForText("Title b1")
        listOf("Author: Author b1", "ISBN: 978-0-306-40615-7", "Quantity: 2").forEach {
            rule.onNodeWithText(it).assertExists()
        }
        rule.onNodeWithText("Title b2").assertDoesNotExist()
    }

    @Test
    fun quantityStepsByOneAndNeverBelowOne() {
        openShelf()
        seedBook("b1", "c1", "9780306406157")
        rule.waitForText("Quantity: 1")

        click("Increase quantity")
        rule.waitForText("Quantity: 2")
        click("Decrease quantity")
        rule.waitForText("Quantity: 1")
        // At quantity 1 nothing changes on screen, so there is no text to wait for; settle waits
        // for the view model and the stored row is checked.
        click("Decrease quantity")
        settle()
        assertEquals(1, booksOf("c1").single().quantity)
    }

    @Test
    fun deleteBookAsksFirst() {
        openShelf()
        seedBook("b1", "c1", "9780306406157")
        rule.waitForText("Title b1")
        val question = "Are you sure you want to delete this book?"

        click("Delete book")
        rule.onNodeWithText(question).assertExists()
        rule.onNodeWithText("Cancel").performClick()
        // Lets any launched delete finish before the dialog and the row count are checked.
        settle()
        rule.onNodeWithText(question).assertDoesNotExist()
        assertEquals(1, booksOf("c1").size)

        click("Delete book")
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("No books in this collection yet")
        assertEquals(0, booksOf("c1").size)
    }

    @Test
    fun deleteCollectionRemovesItsBooksAndGoesBack() {
        openShelf()
        seedBook("b1", "c1", "9780306406157")
        rule.waitForText("Title b1")

        click("More options")
        rule.onNodeWithText("Delete collection").performClick()
        rule.onNodeWithText("Are you sure you want to delete the collection Shelf?").assertExists()
        rule.onNodeWithText("Delete").performClick()
        rule.waitForText("No collections yet")
        // The books are gone from storage too, not only from view.
        assertEquals(0, booksOf("c1").size)
    }

    @Test
    fun addBookChecksIsbnAndQuantity() {
        openShelf()
        seedBook("b1", "c1", "9780306406157")
        rule.waitForText("Title b1")
        click("Add book")
        val save = rule.onNode(hasText("Add book") and hasClickAction())

        field("Quantity").performTextClearance()
        // Clearing first leaves only 0; with the ISBN still empty, one save raises both errors.
        field("Quantity").performTextInput("0")
        save.performClick()
        rule.onNodeWithText("ISBN is required").assertExists()
        rule.onNodeWithText("Quantity must be a whole number of at least 1").assertExists()

        field("Quantity").performTextClearance()
        field("Quantity").performTextInput("2")
        // Last digit off by one, so the ISBN-13 checksum fails.
        field("ISBN").performTextInput("9780306406158")
        save.performClick()
        rule.onNodeWithText("Invalid ISBN").assertExists()

        field("ISBN").performTextClearance()
        field("ISBN").performTextInput("9780306406157")
        rule.onNodeWithText("Formatted: 978-0-306-40615-7").assertExists()
        // Valid, but b1 already has this ISBN in Shelf.
        save.performClick()
        rule.waitForText("A book with this ISBN is already in the collection")

        field("ISBN").performTextClearance()
        field("ISBN").performTextInput("0306406152")
        field("Title (optional)").performTextInput("New book")
        save.performClick()
        // 2 is the quantity typed earlier, still in the field after the rejected saves.
        rule.waitForText("Quantity: 2")
        rule.onNodeWithText("New book").assertExists()
    }
}
