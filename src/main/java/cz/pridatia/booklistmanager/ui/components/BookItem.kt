/*
 * Shows one book as a card, with its details in a left column and three icon buttons on the right.
 * Each button hands the same Book back through its own callback. The composable keeps no state, so
 * a changed quantity or a removal appears only when the caller recomposes it with new data.
 */
package cz.pridatia.booklistmanager.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.pridatia.booklistmanager.data.model.Book
import cz.pridatia.booklistmanager.util.ISBNScanner

/**
 * Each callback receives the whole Book rather than an id, so the caller chooses how to find and
 * update it.
 */
@Composable
fun BookItem(
    book: Book,
    onDeleteClick: (Book) -> Unit,
    onIncrementClick: (Book) -> Unit,
    onDecrementClick: (Book) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
    ) {
        // SpaceBetween plus the details column's weight(1f) lets the text take whatever width the
        // buttons leave, keeping the buttons at the right edge even with long titles.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Book details
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = book.title, fontSize = 16.sp
                )
                Text(
                    text = "Author: ${book.author}", fontSize = 12.sp
                )
                // The ISBN goes through ISBNScanner.formatISBN, so the display can differ from the
                // stored book.isbn string.
                Text(
                    text = "ISBN: ${ISBNScanner.formatISBN(book.isbn)}", fontSize = 12.sp
                )
                // The quantity is read straight from the Book passed in and is never changed
                // locally.
                Text(
                    text = "Quantity: ${book.quantity}", fontSize = 12.sp
                )
            }

            // Quantity controls (Decrement, Increment, Delete)
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Decrement button
                IconButton(
                    onClick = { onDecrementClick(book) },
                )
                {
                    ComposableSingletonsBookItem.decreaseBookIcon()
                }

                // Increment button
                IconButton(
                    onClick = { onIncrementClick(book) },
                )
                {
                    ComposableSingletonsBookItem.increaseBookIcon()
                }

                // Delete button
                IconButton(
                    onClick = { onDeleteClick(book) },
                )
                {
                    // The delete click calls onDeleteClick directly, with no confirmation step in
                    // this composable.
                    ComposableSingletonsBookItem.deleteBookIcon()
                }
            }
        }
    }
}
