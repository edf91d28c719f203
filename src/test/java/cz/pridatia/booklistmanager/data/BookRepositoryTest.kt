/*
 * Runs BookRepository against the real Room database and PreferenceManager against the real
 * DataStore under Robolectric. Data goes in through the shared seeding helpers and is read back
 * through the repository's flows, taking their first emission. ResetApp drops the database
 * singleton and clears the DataStore after each test, so every test starts from empty storage and
 * unset preferences.
 */
package cz.pridatia.booklistmanager.data

import cz.pridatia.booklistmanager.booksOf
import cz.pridatia.booklistmanager.data.model.Book
import cz.pridatia.booklistmanager.data.preferences.PreferenceManager
import cz.pridatia.booklistmanager.repository
import cz.pridatia.booklistmanager.ResetApp
import cz.pridatia.booklistmanager.seedBook
import cz.pridatia.booklistmanager.seedCollection
import cz.pridatia.booklistmanager.viewmodel.CollectionViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** BookRepository on the real Room database, and PreferenceManager on the real DataStore. */
@RunWith(RobolectricTestRunner::class)
class BookRepositoryTest {
    @get:Rule
    val reset = ResetApp()

    /**
     * One ISBN is seeded into two collections, so the same ISBN may exist once per collection.
     */
    private val isbn = "9780306406157"

    @Test
    fun removingACollectionRemovesItsBooksOnly() = runBlocking {
        seedCollection("a", "A")
        seedCollection("b", "B")
        seedBook("1", "a", isbn)
        seedBook("2", "b", isbn)

        // Removing "a" must take book 1 with it while book 2 in "b" stays.
        repository().removeCollection("a")

        assertEquals(listOf("b"), repository().collections.first().map { it.id })
        assertEquals(emptyList<Book>(), booksOf("a"))
        assertEquals(listOf("2"), booksOf("b").map { it.id })
    }

    @Test
    fun quantityNeverDropsBelowOneAndOnlyChangesInItsCollection() = runBlocking {
        seedCollection("a", "A")
        seedBook("1", "a", isbn, quantity = 2)

        // Starting at 2, a -5 gives a value below one whether it is taken as a change or as a new
        // amount; the stored quantity stops at 1.
        repository().updateBookQuantity("a", "1", -5)
        assertEquals(1, booksOf("a").single().quantity)

        // Collection "b" does not hold book 1, so nothing changes: the update is keyed by
        // collection and book together.
        repository().updateBookQuantity("b", "1", 3)
        assertEquals(1, booksOf("a").single().quantity)
    }

    @Test
    fun booksAreFiledAndLookedUpPerCollection() = runBlocking {
        seedCollection("a", "A")
        seedCollection("b", "B")
        // The Book says collection "b", but the collectionId argument "a" decides where it is
        // filed and found.
        repository().addBookToCollection("a", Book("1", isbn, "T", "A", "b", 1))

        assertEquals(listOf("1"), booksOf("a").map { it.id })
        assertEquals("1", repository().searchBookByISBNInCollection(isbn, "a")?.id)
        assertNull(repository().searchBookByISBNInCollection(isbn, "b"))
    }

    @Test
    fun collectionsComeNewestFirstAndCountsSumQuantities() = runBlocking {
        // createdAt values 1, 3, 2 are inserted out of order and must come back as 3, 2, 1.
        seedCollection("old", "Old", createdAt = 1)
        seedCollection("new", "New", createdAt = 3)
        seedCollection("mid", "Mid", createdAt = 2)
        seedBook("1", "old", isbn, quantity = 2)
        seedBook("2", "old", "0306406152", quantity = 3)

        assertEquals(listOf("new", "mid", "old"), repository().collections.first().map { it.id })
        // Only "old" has books, 2 + 3 = 5; collections without books are absent from the map, not
        // 0.
        assertEquals(mapOf("old" to 5), CollectionViewModel(repository()).bookCounts.first())
    }

    @Test
    fun preferencesReadBackWhatIsStoredAndDefaultWhenUnset() = runBlocking {
        val preferences = PreferenceManager(RuntimeEnvironment.getApplication())
        // With nothing stored, the reads fall back to "auto", 1 and null.
        assertEquals("auto", preferences.selectedLanguage.first())
        assertEquals(1, preferences.cameraTimeout.first())
        assertNull(preferences.lastSelectedCollectionId.first())

        preferences.setSelectedLanguage("cs")
        preferences.setCameraTimeout(15)
        preferences.setLastSelectedCollectionId("a")

        assertEquals("cs", preferences.selectedLanguage.first())
        assertEquals(15, preferences.cameraTimeout.first())
        assertEquals("a", preferences.lastSelectedCollectionId.first())
    }
}
