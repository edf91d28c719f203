/*
 * Shows the books of one collection as a list and lets the user change quantities, delete books,
 * add a book, export the list to Excel and delete the whole collection. Book data comes from the
 * view model's per-collection stream, collected into Compose state. Three pieces of remembered
 * state control what appears: a pending book, a flag for the collection dialog and a flag for the
 * overflow menu. Book changes go straight to the view model, while back, add and collection
 * deletion are passed to the caller's callbacks, so this screen never navigates by itself.
 */
package cz.pridatia.booklistmanager.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.data.model.Book
import cz.pridatia.booklistmanager.ui.components.BookItem
import cz.pridatia.booklistmanager.util.ExcelExporter
import cz.pridatia.booklistmanager.viewmodel.BookViewModel

@Composable
fun BooksScreen(
    collectionId: String,
    collectionName: String,
    viewModel: BookViewModel,
    onBackClick: () -> Unit,
    onAddBookClick: () -> Unit,
    onDeleteCollectionClick: (String) -> Unit
) {
    // The list is empty until the stream first emits, so a collection that has books still shows
    // the empty message for a moment.
    val books by viewModel.getBooksByCollection(collectionId).collectAsState(initial = emptyList())
    // Null means no book dialog is open. A non-null value is the book waiting for the user to
    // confirm its deletion.
    var selectedBook by remember { mutableStateOf<Book?>(null) }
    var showDeleteCollectionDialog by remember { mutableStateOf(false) }
    var showMenu by remember { mutableStateOf(false) }
    val context = LocalContext.current

    // BookItem's delete action only stores the book here. Removal happens only when the user
    // confirms, and dismissing or cancelling just clears the selection.
    if (selectedBook != null) {
        // The confirm action reads selectedBook through let because a delegated var cannot be
        // smart-cast. It clears the selection after calling removeBook, which closes the dialog.
        AlertDialog(
            onDismissRequest = { selectedBook = null },
            confirmButton = {
                Button(onClick = {
                    selectedBook?.let { viewModel.removeBook(collectionId, it.id) }
                    selectedBook = null
                }) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = {
                Button(onClick = { selectedBook = null }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text("Delete book") },
            text = { Text("Are you sure you want to delete this book?") }
        )
    }

    // Confirming passes the collection id to the caller before the flag is reset. Removing the
    // collection and leaving the screen are left to that callback.
    if (showDeleteCollectionDialog) {
        // The message is built with collectionName as the format argument of the
        // delete_collection_confirm resource.
        AlertDialog(
            onDismissRequest = { showDeleteCollectionDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        onDeleteCollectionClick(collectionId)
                        showDeleteCollectionDialog = false
                    }
                ) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = {
                Button(
                    onClick = { showDeleteCollectionDialog = false }
                ) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { },

            text = {
                Text(context.getString(R.string.delete_collection_confirm, collectionName))
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(collectionName) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        // Back only calls onBackClick, so the caller decides where to go.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                actions = {
                    IconButton(onClick = { showMenu = true }) {
                        // The icon opens the menu by setting showMenu, and the DropdownMenu below
                        // reads that flag. A tap outside the menu resets it through
                        // onDismissRequest.
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            contentDescription = "More options"
                        )
                    }
                    DropdownMenu(
                        expanded = showMenu,
                        onDismissRequest = { showMenu = false }
                    ) {
                        // The menu closes first. The export then runs inside the click handler on
                        // the books list as it was when last collected, with no check for an empty
                        // list. The result's displayPath is shown in a long toast.
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.export_to_excel)) },
                            onClick = {
                                showMenu = false
                                val exporter = ExcelExporter(context)
                                val result = exporter.exportBooksToExcel(books)
                                Toast.makeText(
                                    context,
                                    "Exported to ${result.displayPath}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        )
                        // This item does not delete anything. It only closes the menu and opens
                        // the confirmation dialog.
                        DropdownMenuItem(
                            text = { Text("Delete collection") },
                            onClick = {
                                showMenu = false
                                showDeleteCollectionDialog = true
                            }
                        )
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onAddBookClick) {
                // Adding a book is left to the caller through onAddBookClick.
                Icon(Icons.Default.Add, contentDescription = "Add book")
            }
        }
    ) { paddingValues ->
        if (books.isEmpty()) {
            // The Scaffold's padding comes first so the message stays clear of the top bar. The
            // extra 16 dp is applied inside that area.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.books_empty),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        } else {
            // The Scaffold's padding keeps the first rows from sitting under the top bar.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // No key is given, so rows are matched by position. The quantity buttons call the
                // view model directly with the collection id and the book id, but delete only sets
                // selectedBook.
                items(
                    items = books
                ) { book ->
                    BookItem(
                        book = book,
                        onDeleteClick = { selectedBook = it },
                        onIncrementClick = { viewModel.incrementQuantity(collectionId, it.id) },
                        onDecrementClick = { viewModel.decrementQuantity(collectionId, it.id) }
                    )
                }
            }
        }
    }

}
