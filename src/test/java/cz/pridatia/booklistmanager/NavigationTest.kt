/*
 * Checks MainActivity's start screen, the bottom-bar tabs, the language switch and the camera
 * timeout field. Tabs are found by label plus selectability, and their selected state is read from
 * semantics. A PreferenceManager on the same application reads what the Settings screen writes to
 * the DataStore, so tests check both the UI and the stored value. ResetApp clears that store after
 * each test, so a chosen language or timeout cannot leak into the next one.
 */
package cz.pridatia.booklistmanager

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import cz.pridatia.booklistmanager.data.preferences.PreferenceManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Jobs 1, 2, 13 and 14: start, tabs, language and camera timeout. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule(order = 0)
    val reset = ResetApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val preferences = PreferenceManager(RuntimeEnvironment.getApplication())

    private fun tab(label: String) = rule.onNode(hasText(label) and isSelectable())

    @Test
    fun startsOnHomeWithTheBottomBar() {
        rule.onNodeWithText("Book List Manager").assertExists()
        tab("Home").assertIsSelected()
        tab("Collections").assertIsNotSelected()
        tab("Settings").assertIsNotSelected()
        rule.onNodeWithText("Select collection").assertExists()
    }

    @Test
    fun selectedTabFollowsTheRouteAndSettingsHasNoBar() {
        tab("Collections").performClick()
        rule.waitForText("No collections yet")
        tab("Collections").assertIsSelected()
        tab("Home").assertIsNotSelected()

        // Going back with the system back action, not a tab click, must still move the selection
        // to Home, so selection follows the current route.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForText("Select collection")
        tab("Home").assertIsSelected()

        tab("Settings").performClick()
        rule.waitForText("Language")
        // No "Home" label on Settings means the bottom bar is not drawn there.
        rule.onNodeWithText("Home").assertDoesNotExist()
    }

    @Test
    fun czechPickIsStoredRecreatesAndShowsCzechStrings() {
        // The first instance is kept so a recreated activity can be told apart by identity.
        val started = rule.activity
        tab("Settings").performClick()
        // "Automatic" is the picker's shown value; clicking it opens the choices.
        rule.onNodeWithText("Automatic").performClick()
        rule.onNodeWithText("Czech").performClick()

        rule.waitForText("Jazyk")
        // The activity must be a new instance, so the switch recreates it rather than only
        // redrawing.
        rule.waitUntil(5_000) { rule.activity !== started }
        assertEquals("cs", runBlocking { preferences.selectedLanguage.first() })
        rule.waitForText("Čeština")
    }

    @Test
    fun cameraTimeoutTakesDigitsOnlyAndIsClamped() {
        tab("Settings").performClick()
        val field = rule.onNode(hasSetTextAction())
        // A letter typed into the field leaves its default 1 untouched, so non-digits are dropped.
        field.performTextInput("a")
        field.assert(hasText("1"))

        field.performTextClearance()
        field.performTextInput("90")
        rule.onNodeWithText("Save").performClick()
        // 90 is stored as 60, the upper clamp; the DataStore write is asynchronous, hence polling.
        rule.waitUntil(5_000) { runBlocking { preferences.cameraTimeout.first() } == 60 }
        rule.waitForIdle()
        // The field shows the clamped value once the UI has settled.
        field.assert(hasText("60"))
    }
}
