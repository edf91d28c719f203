/*
 * Combines three flows (collections, the picked collection's books, the camera timeout) with local
 * flags and shows one of four states: no pick, a picked id absent from the list, the confirm step
 * for a scanned ISBN, or the camera with its restart button. collectLastSelectedCollection runs
 * once with the selected-id state, and storeLastSelectedCollection runs after each pick. A
 * confirmed scan goes to BookViewModel and is reported in a snackbar, and scannedIsbn is then
 * cleared so the camera shows again.
 */
package cz.pridatia.booklistmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.data.model.Book
import cz.pridatia.booklistmanager.data.preferences.PreferenceManager
import cz.pridatia.booklistmanager.ui.components.CameraPermission
import cz.pridatia.booklistmanager.ui.components.CameraPreview
import cz.pridatia.booklistmanager.util.ISBNScanner
import cz.pridatia.booklistmanager.viewmodel.BookViewModel
import cz.pridatia.booklistmanager.viewmodel.CollectionViewModel
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Home screen: pick a collection, scan a book's ISBN and, once confirmed, add the book to the
 * collection or raise its quantity when the collection already has it. The camera turns off after
 * the timeout from preferences.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeCameraScreen(
    collectionViewModel: CollectionViewModel,
    bookViewModel: BookViewModel,
    preferenceManager: PreferenceManager
) {
    // Captured during composition because the snackbar helpers run later in coroutines, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // Tied to this composition, so snackbars and preference writes launched from clicks are
    // cancelled if the screen leaves.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Null until the first list arrives, so a remembered id is not called missing before then.
    val collections by collectionViewModel.collections.collectAsState(initial = null)
    // Held as the MutableState object rather than a delegated var, so it can be handed to
    // collectLastSelectedCollection.
    val selectedCollectionId = remember { mutableStateOf<String?>(null) }
    val pickedId = selectedCollectionId.value
    // Null when nothing is picked, when the list has not arrived, or when no collection has the
    // picked id; the branches below tell these apart.
    val picked = collections?.find { it.id == pickedId }
    // Only the picked collection's books, so the same ISBN in another collection never counts.
    val books by remember(pickedId) { bookViewModel.getBooksByCollection(pickedId ?: "") }
        .collectAsState(initial = emptyList())
    // In minutes; until the stored value arrives it is 1.
    val cameraTimeout by preferenceManager.cameraTimeout.collectAsState(initial = 1)
    var showMenu by remember { mutableStateOf(false) }
    var scannedIsbn by remember { mutableStateOf<String?>(null) }
    var cameraOn by remember { mutableStateOf(true) }

    // Keyed on Unit, so it starts once when the screen enters composition.
    LaunchedEffect(Unit) {
        collectLastSelectedCollection(preferenceManager, selectedCollectionId)
    }

    // Restarts whenever the camera is turned on again or the timeout changes.
    LaunchedEffect(cameraOn, cameraTimeout) {
        if (cameraOn) {
            // Minutes to milliseconds, e.g. 3 becomes 180_000; the Long literal keeps the product
            // in Long.
            delay(cameraTimeout * 60_000L)
            // CameraPreview then leaves composition in the branch below, which releases the
            // camera; the effect restarts with cameraOn false and does nothing.
            cameraOn = false
        }
    }

    Scaffold(
        topBar = homeTopBar,
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OutlinedButton(onClick = { showMenu = true }, modifier = Modifier.fillMaxWidth()) {
                Text(picked?.name ?: stringResource(R.string.select_collection))
            }
            DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
                // Empty until the first collections list arrives.
                collections.orEmpty().forEach { collection ->
                    DropdownMenuItem(
                        text = { Text(collection.name) },
                        onClick = {
                            selectedCollectionId.value = collection.id
                            showMenu = false
                            scope.launch { storeLastSelectedCollection(preferenceManager, collection) }
                        }
                    )
                }
            }

            if (picked == null) {
                if (pickedId == null) {
                    Text(stringResource(R.string.main_collection_not_selected))
                    Text(stringResource(R.string.main_collection_not_selected_camera))
                } else if (collections != null) {
                    Text(stringResource(R.string.main_collection_not_exist))
                }
            } else {
                CameraPermission(grantButtonContent = homeGrantPermissionButtonText) {
                    val isbn = scannedIsbn
                    // While an ISBN waits for confirmation the preview is out of composition, so
                    // no later frame can replace it.
                    if (isbn != null) {
                        Text(stringResource(R.string.main_scanned_isbn_label))
                        Text(ISBNScanner.formatISBN(isbn), style = MaterialTheme.typography.titleLarge)
                        Text(stringResource(R.string.main_confirm_isbn_question))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Clearing scannedIsbn at the end brings the camera back at once; it
                            // does not wait for the insert to finish.
                            Button(
                                onClick = {
                                    val book = books.find { it.isbn == isbn }
                                    if (book != null) {
                                        bookViewModel.incrementQuantity(picked.id, book.id)
                                        scope.launch { showQuantityIncreasedSnackbar(snackbarHostState, context, isbn) }
                                    } else {
                                        // New rows get a random UUID, empty title and author, and
                                        // quantity 1; unlike the increment path, the snackbar
                                        // waits for onSuccess.
                                        bookViewModel.addBook(
                                            Book(
                                                id = UUID.randomUUID().toString(),
                                                isbn = isbn,
                                                title = "",
                                                author = "",
                                                collectionId = picked.id,
                                                quantity = 1
                                            ),
                                            onSuccess = {
                                                scope.launch { showBookAddedSnackbar(snackbarHostState, context, isbn) }
                                            },
                                            onError = {
                                                scope.launch { showErrorSnackbar(snackbarHostState, context, it) }
                                            }
                                        )
                                    }
                                    scannedIsbn = null
                                },
                                content = homeConfirmButtonContent
                            )
                            // Drops the scan without saving; the camera returns only if the
                            // timeout has not turned it off meanwhile.
                            IconButton(onClick = { scannedIsbn = null }) { homeResetIcon() }
                        }
                    } else if (cameraOn) {
                        // Frames read before the branch switches just write an ISBN again;
                        // whichever was written last is the one confirmed.
                        CameraPreview(
                            onIsbnScanned = { scannedIsbn = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                        )
                    } else {
                        // Setting cameraOn to true relaunches the timeout effect with a fresh
                        // wait.
                        Button(onClick = { cameraOn = true }) {
                            Text(stringResource(R.string.main_collection_scan_isbn))
                        }
                    }
                }
            }
        }
    }
}
