/*
 * Exports a seeded collection through the Books screen's overflow menu and reads the workbook back
 * from disk. The file's path is taken from the last toast, so the file name and the message text
 * are checked in one step. Rows are read with fastexcel as plain cell text, so quantities come
 * back as strings.
 */
package cz.pridatia.booklistmanager.util

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cz.pridatia.booklistmanager.MainActivity
import cz.pridatia.booklistmanager.ResetApp
import cz.pridatia.booklistmanager.seedBook
import cz.pridatia.booklistmanager.seedCollection
import cz.pridatia.booklistmanager.waitForText
import java.io.File
import org.dhatim.fastexcel.reader.ReadableWorkbook
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 9: export a collection to Excel from the Books screen's menu. */
@RunWith(RobolectricTestRunner::class)
class ExportTest {
    @get:Rule(order = 0)
    val reset = ResetApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun exportWritesAHeaderAndARowPerBookAndNamesTheFile() {
        seedCollection("a", "Shelf")
        // Book 1 gets quantity 2 and book 2 keeps the default 1, so the sheet must carry each
        // book's own quantity.
        seedBook("1", "a", "9780306406157", quantity = 2, title = "First")
        seedBook("2", "a", "0306406152", title = "Second")
        rule.onNodeWithText("Collections").performClick()
        rule.waitForText("Shelf")
        rule.onNodeWithText("Shelf").performClick()
        // Waiting for "Second" makes sure the books have loaded before the menu is used.
        rule.waitForText("Second")

        rule.onNodeWithContentDescription("More options").performClick()
        rule.onNodeWithText("Export to Excel").performClick()

        val toast = ShadowToast.getTextOfLatestToast()
        // Everything after the "Exported to " prefix is taken as the file path; a different
        // message would give a wrong path.
        val path = toast.removePrefix("Exported to ")
        val rows = ReadableWorkbook(File(path)).use { workbook ->
            workbook.firstSheet.read().map { row -> (0 until row.cellCount).map { row.getCellText(it) } }
        }
        assertEquals(listOf("Title", "Author", "ISBN", "Quantity"), rows[0])
        // Data rows are compared as a set, so only the header has a fixed position.
        assertEquals(
            setOf(listOf("First", "Author 1", "9780306406157", "2"), listOf("Second", "Author 2", "0306406152", "1")),
            rows.drop(1).toSet()
        )
    }
}
