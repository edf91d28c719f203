/*
 * Declares the Room database over the books and collections tables at schema version 1 and exposes
 * a DAO for each. The companion builds the database on first request and caches it, so later calls
 * get the same one.
 */
package cz.pridatia.booklistmanager.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import cz.pridatia.booklistmanager.data.local.dao.BookDao
import cz.pridatia.booklistmanager.data.local.dao.CollectionDao
import cz.pridatia.booklistmanager.data.model.Book
import cz.pridatia.booklistmanager.data.model.Collection

@Database(entities = [Book::class, Collection::class], version = 1, exportSchema = false)
abstract class BookDatabase : RoomDatabase() {
    abstract fun bookDao(): BookDao
    abstract fun collectionDao(): CollectionDao

    companion object {
        @Volatile
        private var INSTANCE: BookDatabase? = null

        /**
         * One database per process, opened with the application context.
         */
        fun getInstance(context: Context): BookDatabase =
            INSTANCE ?: synchronized(this) {
                // Checked again under the lock, since two threads that both saw null before
                // entering would otherwise each build a database.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    BookDatabase::class.java,
                    "book_database"
                ).build().also { INSTANCE = it }
            }
    }
}
