/*
 * Checks ISBNScanner's validation and formatting on ten- and thirteen-digit ISBNs, with hyphens,
 * spaces and an X check character.
 */
package cz.pridatia.booklistmanager.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ISBNScannerTest {
    @Test
    fun checkDigitsAndLengthsDecideValidity() {
        assertTrue(ISBNScanner.isValidISBN("9780306406157"))
        assertTrue(ISBNScanner.isValidISBN("0306406152"))
        // In ISBN-10 a final X stands for a check value of 10.
        assertTrue(ISBNScanner.isValidISBN("080442957X"))
        assertTrue(ISBNScanner.isValidISBN("978-0-306-40615-7"))
        assertTrue(ISBNScanner.isValidISBN("0 306 40615 2"))

        assertFalse(ISBNScanner.isValidISBN("9780306406158"))
        // Under ISBN-10 weights 10 down to 1, 0306406152 sums to 132, a multiple of 11; ending in
        // 3 gives 133, which fails.
        assertFalse(ISBNScanner.isValidISBN("0306406153"))
        assertFalse(ISBNScanner.isValidISBN("97803064061"))
        assertFalse(ISBNScanner.isValidISBN("X306406152"))
        assertFalse(ISBNScanner.isValidISBN(""))
    }

    @Test
    fun formatsBothLengthsAndLeavesOtherTextAlone() {
        assertEquals("978-0-306-40615-7", ISBNScanner.formatISBN("9780306406157"))
        assertEquals("0-306-40615-2", ISBNScanner.formatISBN("0306406152"))
        assertEquals("978-0-306-40615-7", ISBNScanner.formatISBN("978 0306 406157"))
        // Text of neither length comes back unchanged.
        assertEquals("12345", ISBNScanner.formatISBN("12345"))
    }
}
