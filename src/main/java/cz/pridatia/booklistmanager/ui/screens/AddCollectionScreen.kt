/*
 * Shows a form for naming a new collection. The user types a name into a single-line field, and
 * the create button validates it. On failure it shows a localized error below the field; on
 * success it passes the name to CollectionViewModel.addCollection and then calls onBackClick. The
 * name and the current error message live in two remembered state values. Editing the field clears
 * the error, so a message stays only until the next keystroke.
 */
package cz.pridatia.booklistmanager.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.pridatia.booklistmanager.R
import cz.pridatia.booklistmanager.viewmodel.CollectionViewModel

/**
 * The opt-in is needed because TopAppBar is marked as an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddCollectionScreen(
    viewModel: CollectionViewModel,
    onBackClick: () -> Unit
) {
    // Both values use remember, so they survive recomposition but reset when the screen leaves
    // composition or on a configuration change; an empty error string means no error is shown.
    var text by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }

    // These messages are resolved during composition because stringResource is composable and
    // cannot be called from the onClick lambda below.
    val errorEmpty = stringResource(R.string.add_collection_name_error_empty)
    val errorTooShort = stringResource(R.string.add_collection_name_error_too_short)
    val errorTooLong = stringResource(R.string.add_collection_name_error_too_long)

    // Maps known error keys to localized messages; anything else is shown as is
    @Composable
    fun getErrorMessage(errorKey: String): String {
        // Validation messages stored in error are already localized text, so they fall through to
        // the else branch and are displayed unchanged.
        return when (errorKey) {
            "quantity_error" -> stringResource(R.string.add_book_quantity_error_required)
            "isbn_error" -> stringResource(R.string.add_book_isbn_error)
            "isbn_already_exists" -> stringResource(R.string.add_book_isbn_error_already_exists)
            "error_adding_book" -> stringResource(R.string.add_book_error)
            else -> errorKey
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.add_collection_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.add_collection_hint),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            Text(
                text = stringResource(R.string.add_collection_name_hint),
                fontSize = 14.sp,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // Each change replaces the text and clears the error, which also removes the field's
            // error outline.
            OutlinedTextField(
                value = text,
                onValueChange = {
                    text = it
                    error = ""
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.add_collection_name_title)) },
                placeholder = { Text(stringResource(R.string.add_collection_name_placeholder)) },
                isError = error.isNotEmpty(),
                singleLine = true
            )

            if (error.isNotEmpty()) {
                Text(
                    text = getErrorMessage(error),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }

            Button(
                onClick = {
                    when {
                        // This check comes first, so a name of three spaces (length 3) gets the
                        // empty message rather than passing the length checks; the button is also
                        // disabled while the text is blank.
                        text.isBlank() -> {
                            error = errorEmpty
                        }
                        // Length counts every character, including leading and trailing spaces:
                        // "ab" (2) is too short, "abc" (3) is accepted, and 51 characters are too
                        // long, so 3 to 50 characters pass.
                        text.length < 3 -> {
                            error = errorTooShort
                        }
                        text.length > 50 -> {
                            error = errorTooLong
                        }
                        else -> {
                            // The text is passed without trimming, and the screen then leaves
                            // through the same callback as the back arrow.
                            viewModel.addCollection(text)
                            onBackClick()
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                enabled = text.isNotBlank()
            ) {
                Text(stringResource(R.string.add_collection_create_button))
            }

            // Cancel is a regular Button styled with outlined-button colors and leaves without
            // saving anything.
            Button(
                onClick = onBackClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors()
            ) {
                Text(stringResource(R.string.cancel))
            }
        }
    }
}
