package cz.pridatia.booklistmanager.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.data.model.Book
import cz.pridatia.booklistmanager.util.ISBNScanner
import cz.pridatia.booklistmanager.viewmodel.BookViewModel
import java.util.UUID

/**
 * Screen for adding a new book to a book collection.
 * 
 * The screen captures the book's details including title, author, ISBN, and quantity.
 * It validates the input and provides appropriate error messages when validation fails.
 * After successfully adding a book, it navigates back to the collection screen.
 * 
 * @param collectionId The ID of the collection to add the book to
 * @param viewModel The ViewModel responsible for book operations
 * @param onBackClick Callback invoked when the user clicks the back button
 * @param initialIsbn Optional ISBN for pre-filling when scanning
 * @param onCancelClick Optional callback for canceling ISBN scanning
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddBookScreen(
    collectionId: String,
    viewModel: BookViewModel,
    onBackClick: () -> Unit,
    initialIsbn: String? = null,
    onCancelClick: (() -> Unit)? = null
) {
    // Get the current context to access resources
    val context: Context = LocalContext.current
    
    // State for form inputs
    val title: MutableState<String> = remember { mutableStateOf("") }
    val author: MutableState<String> = remember { mutableStateOf("") }
    // Title and author are never validated, so blank values pass and are saved as empty strings
    // after trimming.
    val isbn: MutableState<String> = remember { mutableStateOf(initialIsbn ?: "") }
    // Starts at "1" so an untouched quantity field already passes the at-least-one check.
    val quantity: MutableState<String> = remember { mutableStateOf("1") }
    // Map to store validation errors for each field
    val errors: MutableState<Map<String, String>> = remember { mutableStateOf(emptyMap()) }

    
    // Update ISBN field if initialIsbn changes
    LaunchedEffect(initialIsbn) {
        // A null initialIsbn leaves the current text alone rather than clearing it.
        if (initialIsbn != null) {
            // Runs on first composition, writing the value already set, and again whenever
            // initialIsbn changes to a new non-null value, replacing anything the user typed.
            isbn.value = initialIsbn
        }
    }
    
    Scaffold(
        // Top app bar with title and back button
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.add_book_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = stringResource(R.string.back)
                        )
                    }
                }
            )
        }
    ) { paddingValues ->
        // Column to stack form elements vertically
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Title input field
            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it },
                label = { Text(stringResource(R.string.add_book_label_title_optional)) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            
            // Author input field
            OutlinedTextField(
                value = author.value,
                onValueChange = { author.value = it },
                label = { Text(stringResource(R.string.add_book_label_author_optional)) },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // ISBN input field with error handling
                OutlinedTextField(
                    value = isbn.value,
                    onValueChange = { 
                        isbn.value = it
                        // Clear error when field is edited
                        errors.value = errors.value.filterKeys { key -> key != "isbn" }
                    },
                    label = { Text(stringResource(R.string.add_book_label_isbn)) },
                    modifier = Modifier.weight(1f),
                    // Show error styling if there's an error
                    isError = errors.value.containsKey("isbn"),
                    singleLine = true
                )
                
                // The cancel button appears only when a cancel callback is supplied, so plain
                // manual entry shows just the field.
                onCancelClick?.let {
                    OutlinedButton(
                        onClick = it,
                        modifier = Modifier.padding(top = 8.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = stringResource(R.string.add_book_cancel_scan_description),
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }
            }
            
            // ISBN validation/format feedback
            if (errors.value.containsKey("isbn")) {
                // Display error message if validation failed
                Text(
                    text = errors.value["isbn"]!!,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = MaterialTheme.typography.labelSmall.fontSize
                )
            } else if (isbn.value.isNotEmpty() && ISBNScanner.isValidISBN(isbn.value)) {
                // Show formatted ISBN if valid
                val formattedIsbn: String = ISBNScanner.formatISBN(isbn.value)
                // The preview appears only while no ISBN error is stored, so an error message
                // always takes precedence over it.
                Text(
                    text = "Formatted: $formattedIsbn",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = MaterialTheme.typography.labelSmall.fontSize
                )
            }
            
            // Quantity input field
            OutlinedTextField(
                value = quantity.value,
                onValueChange = { 
                    quantity.value = it
                    // Clear error when field is edited
                    errors.value = errors.value.filterKeys { key -> key != "quantity" }
                },
                label = { Text(stringResource(R.string.add_book_label_quantity_label)) },
                modifier = Modifier.fillMaxWidth(),
                // Show error styling if there's an error
                isError = errors.value.containsKey("quantity"),
                // Specify that this field only accepts numeric input
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            
            // Quantity validation feedback
            if (errors.value.containsKey("quantity")) {
                Text(
                    text = errors.value["quantity"]!!,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = MaterialTheme.typography.labelSmall.fontSize
                )
            }
            
            // Save button to add the book
            Button(
                onClick = {
                    // Validate inputs before saving
                    if (validateInputs(isbn, context, quantity, errors)) {
                        // Generate a unique ID for the new book
                        val bookId: String = UUID.randomUUID().toString()
                        
                        // Add the book to the collection
                        viewModel.addBook(
                            Book(
                                id = bookId,
                                isbn = isbn.value.trim(),
                                title = title.value.trim(),
                                author = author.value.trim(),
                                collectionId = collectionId,
                                quantity = quantity.value.toInt()
                            ),
                            onSuccess = {
                                // Navigate back to the collection screen on success
                                onBackClick()
                            },
                            onError = { errorMessage ->
                                // Display error message
                                // A repeated ISBN comes back as a key; show its message
                                val message = if (errorMessage == "isbn_already_exists") {
                                    context.getString(R.string.add_book_isbn_error_already_exists)
                                } else {
                                    errorMessage
                                }
                                errors.value = errors.value + ("isbn" to message)
                            }
                        )
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
            ) {
                Text(stringResource(R.string.add_book))
            }
        }
    }
}

/**
 * Validates the user input for the book form.
 * 
 * Checks that the ISBN is valid and present, and that the quantity is valid and positive.
 * Updates the error messages in the errors map if validation fails.
 * 
 * @param isbn The ISBN input state
 * @param context The context used to access string resources
 * @param quantity The quantity input state
 * @param errors The errors map state to update with validation messages
 * @return `true` if all inputs are valid, `false` otherwise
 */
private fun validateInputs(
    isbn: MutableState<String>,
    context: Context,
    quantity: MutableState<String>,
    errors: MutableState<Map<String, String>>
): Boolean {
    // A fresh map replaces all previous errors, so every save attempt also drops stale entries,
    // including a save failure stored earlier under "isbn".
    val newErrors: MutableMap<String, String> = mutableMapOf()
    
    // Validate ISBN
    if (isbn.value.isBlank()) {
        // The blank check comes first so that empty or whitespace-only input gets the "required"
        // message rather than the "invalid" one.
        newErrors["isbn"] = context.getString(R.string.add_book_isbn_error_required)
    } else if (!ISBNScanner.isValidISBN(isbn.value)) {
        // Validation sees the untrimmed text, while trimming happens only when the Book is built.
        newErrors["isbn"] = context.getString(R.string.add_book_isbn_error_invalid)
    }
    
    // Validate quantity (must be at least 1)
    val qtyInt: Int? = quantity.value.toIntOrNull()
    // toIntOrNull gives null for empty text, non-digits, surrounding spaces (" 2") and values
    // beyond the Int range, and "0" or "-3" fail the lower bound. The toInt call on save depends
    // on this check passing, since it would throw NumberFormatException on text like "abc".
    if (qtyInt == null || qtyInt < 1) {
        // Both fields are checked on every call, so missing ISBN and bad quantity errors can show
        // at the same time.
        newErrors["quantity"] = context.getString(R.string.add_book_quantity_error_required)
    }
    
    // Update the errors state
    errors.value = newErrors
    
    // Return true if no errors were found, false otherwise
    return newErrors.isEmpty()
}
