/*
 * Writes one file per call, named with the current time in milliseconds, and returns its absolute
 * path for display.
 */
package cz.pridatia.booklistmanager.util

import android.content.Context
import cz.pridatia.booklistmanager.data.model.Book
import org.dhatim.fastexcel.Workbook
import java.io.File

/**
 * Writes books to an .xlsx workbook in the app's own files area, so no storage permission is needed.
 */
class ExcelExporter(private val context: Context) {

    class ExportResult(val displayPath: String)

    fun exportBooksToExcel(books: List<Book>): ExportResult {
        /**
         * Falls back to internal storage when the external files directory is unavailable and
         * comes back null.
         */
        val directory = context.getExternalFilesDir(null) ?: context.filesDir
        val file = File(directory, "books_${System.currentTimeMillis()}.xlsx")
        /**
         * use closes the stream even if writing throws; finish completes the workbook before that
         * close.
         */
        file.outputStream().use { stream ->
            val workbook = Workbook(stream, "BookListManager", "1.0")
            val sheet = workbook.newWorksheet("Books")
            listOf("Title", "Author", "ISBN", "Quantity").forEachIndexed { column, header ->
                sheet.value(0, column, header)
            }
            books.forEachIndexed { index, book ->
                val row = index + 1
                sheet.value(row, 0, book.title)
                sheet.value(row, 1, book.author)
                sheet.value(row, 2, book.isbn)
                sheet.value(row, 3, book.quantity)
            }
            workbook.finish()
        }
        return ExportResult(file.absolutePath)
    }
}
