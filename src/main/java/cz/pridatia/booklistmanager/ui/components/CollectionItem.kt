/*
 * Draws one collection as a full-width tappable card that shows its name and a book count passed
 * in by the caller. A tap anywhere on the card hands the same Collection back through
 * onCollectionClick. The elevated flag changes only the card's shadow depth.
 */
package cz.pridatia.booklistmanager.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cz.pridatia.booklistmanager.data.model.Collection

/**
 * bookCount is shown exactly as given and is not read from collection, so the caller must keep it
 * in step with the collection.
 */
@Composable
fun CollectionItem(collection: Collection, onCollectionClick: (Collection) -> Unit, bookCount: Int, elevated: Boolean = false) {
    // clickable comes after padding, so the outer 8dp margin is not part of the tap area.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable { onCollectionClick(collection) },
        elevation = CardDefaults.cardElevation(
            defaultElevation = if (elevated) 12.dp else 4.dp
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the text column all the row's width, since it has no siblings for
            // SpaceBetween to spread.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = collection.name)
                Text(text = "Books: $bookCount")
            }
        }
    }
}
