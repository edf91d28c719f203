package cz.pridatia.booklistmanager

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.datastore.preferences.core.edit
import cz.pridatia.booklistmanager.data.local.BookDatabase
import cz.pridatia.booklistmanager.data.model.Book
import cz.pridatia.booklistmanager.data.model.Collection
import cz.pridatia.booklistmanager.data.preferences.dataStore
import cz.pridatia.booklistmanager.data.repository.BookRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowCamera

/** The app's own repository on the database the activity uses. */
fun repository() = BookRepository(BookDatabase.getInstance(RuntimeEnvironment.getApplication()))

fun seedCollection(id: String, name: String, createdAt: Long = System.currentTimeMillis()) =
    runBlocking { repository().addCollection(Collection(id, name, createdAt)) }

fun seedBook(id: String, collectionId: String, isbn: String, quantity: Int = 1, title: String = "Title $id") =
    runBlocking {
        repository().addBookToCollection(collectionId, Book(id, isbn, title, "Author $id", collectionId, quantity))
    }

fun booksOf(collectionId: String): List<Book> = runBlocking { repository().getBooksByCollection(collectionId).first() }

/**
 * The Room singleton, the DataStore and the camera registry live as long as the JVM: each test
 * starts from none of them. Ordered outside the activity's rule, it resets once the activity is gone.
 */
class ResetApp : ExternalResource() {
    override fun after() {
        val field = BookDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as BookDatabase?)?.close()
        field.set(null, null)
        runBlocking { RuntimeEnvironment.getApplication().dataStore.edit { it.clear() } }
        ShadowCamera.clearCameraInfo()
    }
}

/** Waits for work off the main thread (Room, DataStore) to show the text. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(5_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForNoText(text: String) =
    waitUntil(5_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }
