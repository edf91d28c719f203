package cz.pridatia.booklistmanager.util

/**
 * ISBN rules: ISBN-10 (check digit 0-9 or X) and ISBN-13, with hyphens and spaces allowed between
 * the digits.
 */
object ISBNScanner {
    private val ISBN_10 = Regex("[0-9]{9}[0-9X]")
    private val ISBN_13 = Regex("[0-9]{13}")

    private fun digitsOf(isbn: String): String = isbn.replace("-", "").replace(" ", "")

    fun isValidISBN(isbn: String): Boolean {
        val digits = digitsOf(isbn)
        return when {
            // Weights 10 down to 1; the sum must divide by 11, X standing for 10.
            ISBN_10.matches(digits) -> digits.mapIndexed { index, c ->
                (10 - index) * (if (c == 'X') 10 else c - '0')
            }.sum() % 11 == 0
            // Weights alternate 1 and 3; the sum must divide by 10.
            ISBN_13.matches(digits) -> digits.mapIndexed { index, c ->
                (if (index % 2 == 0) 1 else 3) * (c - '0')
            }.sum() % 10 == 0
            else -> false
        }
    }

    /**
     * Hyphenated groups for display, e.g. 978-0-306-40615-7 or 0-306-40615-2; text that is no valid
     * ISBN comes back unchanged.
     */
    fun formatISBN(isbn: String): String {
        if (!isValidISBN(isbn)) return isbn
        val d = digitsOf(isbn)
        return if (d.length == 13) {
            "${d.substring(0, 3)}-${d[3]}-${d.substring(4, 7)}-${d.substring(7, 12)}-${d[12]}"
        } else {
            "${d[0]}-${d.substring(1, 4)}-${d.substring(4, 9)}-${d[9]}"
        }
    }
}
