/*
 * Keeps the camera on until one ISBN is read, then swaps the preview for that value. scannedIsbn
 * drives both the swap and the guard in the callback, so at most one value goes out per visit.
 */
package cz.pridatia.booklistmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.ui.components.CameraPermission
import cz.pridatia.booklistmanager.ui.components.CameraPreview

/**
 * Scans one ISBN for the add-book screen and hands it to onIsbnScanned. collectionId belongs to
 * the route and is not used here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanISBNScreen(
    collectionId: String,
    onNavigateBack: () -> Unit,
    onIsbnScanned: (String) -> Unit
) {
    // Remembered per composition, so coming back to the screen starts a fresh scan.
    var scannedIsbn by remember { mutableStateOf<String?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = scanIsbnTitle,
                navigationIcon = { IconButton(onClick = onNavigateBack) { scanIsbnBackIcon() } }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CameraPermission(grantButtonContent = scanIsbnGrantPermissionButtonText) {
                val isbn = scannedIsbn
                if (isbn == null) {
                    Text(stringResource(R.string.scan_isbn_instruction))
                    CameraPreview(
                        onIsbnScanned = {
                            // Frames that arrive before the camera is removed would repeat the
                            // hit, so only the first one is handed on.
                            if (scannedIsbn == null) {
                                // Setting this recomposes into the else branch, which removes
                                // CameraPreview and so releases the camera through its onRelease.
                                scannedIsbn = it
                                onIsbnScanned(it)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    )
                } else {
                    // Shows the read ISBN as given, without hyphens.
                    Text(stringResource(R.string.scan_isbn_scanned, isbn))
                }
            }
            // Outside the permission block, so it shows both while asking for the permission and
            // while scanning; like the back arrow it only calls onNavigateBack.
            Button(onClick = onNavigateBack) {
                Text(stringResource(R.string.scan_isbn_cancel))
            }
        }
    }
}
