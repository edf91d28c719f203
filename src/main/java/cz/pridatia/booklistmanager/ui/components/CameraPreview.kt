@file:Suppress("DEPRECATION")

package cz.pridatia.booklistmanager.ui.components

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.util.ISBNScanner

/**
 * Shows the back camera's preview and hands on every ISBN read from an EAN-13 barcode in its
 * frames. Frames keep coming after a hit, so the same ISBN may be handed on more than once.
 */
@Composable
fun CameraPreview(onIsbnScanned: (String) -> Unit, modifier: Modifier = Modifier) {
    // The camera outlives recompositions, so it always reports to the latest callback.
    val currentOnIsbnScanned by rememberUpdatedState(onIsbnScanned)
    val previewCamera = remember { PreviewCamera { currentOnIsbnScanned(it) } }
    AndroidView(
        factory = { context -> SurfaceView(context).apply { holder.addCallback(previewCamera) } },
        modifier = modifier,
        onRelease = { previewCamera.close() }
    )
}

/**
 * Shows content while the camera permission is granted; until then a message and a button that
 * asks for the permission. Both go straight into the caller's column, so content can use weight.
 */
@Composable
fun ColumnScope.CameraPermission(
    grantButtonContent: @Composable RowScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    val context = LocalContext.current
    // Checked once per composition entry; afterwards only the request result changes it.
    var granted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        granted = it
    }
    if (granted) {
        content()
    } else {
        Text(stringResource(R.string.scan_isbn_camera_permission_required))
        Button(onClick = { launcher.launch(Manifest.permission.CAMERA) }, content = grantButtonContent)
    }
}

/**
 * Opens the back camera when the surface is created and closes it when the surface is destroyed.
 * Without a back camera nothing is opened.
 */
private class PreviewCamera(private val onIsbnScanned: (String) -> Unit) : SurfaceHolder.Callback {
    private var camera: Camera? = null

    override fun surfaceCreated(holder: SurfaceHolder) {
        val info = Camera.CameraInfo()
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
        } ?: return
        camera = Camera.open(id).apply {
            setPreviewDisplay(holder)
            setPreviewCallback { data, frameCamera -> decodeIsbn(data, frameCamera)?.let(onIsbnScanned) }
            startPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) = close()

    /**
     * Called both when the surface goes away and when the composable leaves, so the second call
     * finds no camera.
     */
    fun close() {
        camera?.let {
            it.stopPreview()
            it.setPreviewCallback(null)
            it.release()
        }
        camera = null
    }
}

private val hints = mapOf(
    DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.EAN_13),
    DecodeHintType.TRY_HARDER to true
)

/**
 * Reads an ISBN from one NV21 preview frame. Null when the frame holds no EAN-13 barcode, or the
 * code is not a valid 978/979 ISBN (other EAN-13 codes are plain product codes).
 */
private fun decodeIsbn(data: ByteArray, camera: Camera): String? {
    val size = camera.parameters.previewSize
    val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
    val result = try {
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints)
    } catch (e: ReaderException) {
        return null
    }
    return result.text.takeIf {
        result.barcodeFormat == BarcodeFormat.EAN_13 &&
            (it.startsWith("978") || it.startsWith("979")) &&
            ISBNScanner.isValidISBN(it)
    }
}
