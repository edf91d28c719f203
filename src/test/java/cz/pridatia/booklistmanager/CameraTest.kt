/*
 * Robolectric tests of the scan paths that feed the shadow camera synthetic NV21 frames, either
 * plain white or with an EAN-13 barcode drawn by ZXing's writer. grantCamera has to run before a
 * camera screen opens. scan creates the surface by hand, takes the opened camera from the surface
 * callback and delivers one frame.
 */
package cz.pridatia.booklistmanager

import android.Manifest
import android.hardware.Camera
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

/** Jobs 11 and 12: scanning an ISBN into the add-book form and from Home into a collection. */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h640dp")
class CameraTest {
    @get:Rule(order = 0)
    val reset = ResetApp()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The ISBN-13 and the hyphenated form formatISBN gives for it.
     */
    private val isbn = "9780306406157"
    private val formatted = "978-0-306-40615-7"

    private fun grantCamera() {
        // Grants the permission the screens check, and lists a back-facing camera, without which
        // surfaceCreated opens nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    /**
     * Depth-first walk of the view tree, used to count the live camera previews.
     */
    private fun surfaceViews(view: View): List<SurfaceView> = when (view) {
        is SurfaceView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { surfaceViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Creates the preview surface and hands the camera the app opened one frame: [code] drawn as an
     * EAN-13 barcode, or a white frame when null. ShadowCamera keeps no reference to an opened
     * camera, so it is read from the surface callback that opened it.
     */
    private fun scan(code: String?) {
        rule.waitForIdle()
        // single fails the test when there is no preview or more than one.
        val holder = shadowOf(surfaceViews(rule.activity.window.decorView).single()).fakeSurfaceHolder
        val camera = holder.callbacks.single().let { callback ->
            callback.surfaceCreated(holder)
            callback.javaClass.declaredFields.single { it.type == Camera::class.java }
                .apply { isAccessible = true }.get(callback) as Camera
        }
        val w = camera.parameters.previewSize.width
        val h = camera.parameters.previewSize.height
        // NV21 has w*h luma bytes and then w*h/2 chroma bytes, e.g. 307,200 plus 153,600 for
        // 640x480; -1 is luma 0xFF, white, and -128 is chroma 0x80, no colour.
        val nv21 = ByteArray(w * h * 3 / 2) { if (it < w * h) -1 else -128 }
        if (code != null) {
            // Asks for a barcode 60% of the frame wide and a third high, e.g. 384 by 160 in a
            // 640x480 frame.
            val bars = EAN13Writer().encode(code, BarcodeFormat.EAN_13, w * 6 / 10, h / 3)
            val x0 = (w - bars.width) / 2
            val y0 = (h - bars.height) / 2
            for (y in 0 until bars.height) for (x in 0 until bars.width) {
                // Only luma bytes change; decodeIsbn reads luminance only, so dark bars are luma
                // 0.
                if (bars[x, y]) nv21[(y0 + y) * w + x0 + x] = 0
            }
        }
        // Runs the preview callback the app registered, as the camera would for a new frame.
        shadowOf(camera).invokePreviewCallback(nv21)
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()
    }

    private fun openScanner() {
        rule.onNodeWithText("Collections").performClick()
        rule.waitForText("Novels")
        rule.onNodeWithText("Novels").performClick()
        rule.onNodeWithContentDescription("Add book").performClick()
        rule.onNodeWithContentDescription("Scan ISBN").performClick()
        rule.waitForIdle()
    }

    @Test
    fun scannedIsbnFillsTheAddBookFormAndBackSkipsTheScanner() {
        grantCamera()
        seedCollection("c1", "Novels")
        openScanner()
        scan(null)
        rule.onNodeWithText("Point the camera at the barcode").assertExists()

        scan(isbn)
        rule.onNode(hasSetTextAction() and hasText(isbn)).assertExists()
        // Back from the filled form returns to the collection; the scanner screen is not shown
        // again.
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForText("No books in this collection yet")
        rule.onNodeWithText("Scan ISBN").assertDoesNotExist()

        rule.onNodeWithContentDescription("Add book").performClick()
        rule.onNodeWithContentDescription("Scan ISBN").performClick()
        scan(isbn)
        // Saving the scanned ISBN adds the book and lands on the collection, not the scanner.
        rule.onNode(hasText("Add book") and hasClickAction()).performClick()
        rule.waitForText("ISBN: $formatted")
        rule.onNodeWithText("Scan ISBN").assertDoesNotExist()
    }

    @Test
    fun scannerWithoutPermissionAsksForIt() {
        seedCollection("c1", "Novels")
        openScanner()
        rule.onNodeWithText("Camera permission is required to scan barcodes").assertExists()
        rule.onNodeWithText("Grant permission").assertExists()
    }

    @Test
    fun homeScanAddsTheBookThenRaisesItsQuantityAndKeepsThePick() {
        grantCamera()
        seedCollection("c1", "Novels")
        rule.waitForText("No collection selected. Please select one.")
        // No pick, so no preview exists even with the permission granted.
        assertTrue(surfaceViews(rule.activity.window.decorView).isEmpty())

        rule.onNodeWithText("Select collection").performClick()
        rule.waitForText("Novels")
        rule.onNodeWithText("Novels").performClick()
        scan(isbn)
        rule.onNodeWithText(formatted).assertExists()
        rule.onNodeWithText("Add this book to the collection?").assertExists()
        // Reset drops the scan unsaved; the camera comes back for the next scan.
        rule.onNodeWithContentDescription("Reset").performClick()
        rule.waitForNoText(formatted)

        scan(isbn)
        rule.onNodeWithText("Confirm").performClick()
        rule.waitForText("Book $formatted added")
        assertEquals(listOf(1), booksOf("c1").map { it.quantity })

        // Same ISBN in the same collection: the existing row's quantity goes up instead of a
        // second row being added.
        scan(isbn)
        rule.onNodeWithText("Confirm").performClick()
        rule.waitForText("Quantity of book $formatted increased")
        assertEquals(listOf(2), booksOf("c1").map { it.quantity })

        // After recreation the picked collection's name is still shown.
        rule.activityRule.scenario.recreate()
        rule.waitForText("Novels")
    }

    @Test
    fun homeCameraStopsAfterTheTimeoutAndStartsAgain() {
        grantCamera()
        seedCollection("c1", "Novels")
        rule.onNodeWithText("Select collection").performClick()
        rule.waitForText("Novels")
        rule.onNodeWithText("Novels").performClick()
        rule.waitForIdle()
        assertEquals(1, surfaceViews(rule.activity.window.decorView).size)

        // A minute on the Compose clock runs out a one-minute timeout; the Scan ISBN button then
        // turns the camera on again.
        rule.mainClock.advanceTimeBy(60_000)
        rule.onNodeWithText("Scan ISBN").performClick()
        rule.waitForIdle()
        assertEquals(1, surfaceViews(rule.activity.window.decorView).size)
    }
}
