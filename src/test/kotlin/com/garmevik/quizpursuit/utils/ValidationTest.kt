/*
 * Checks the Validation rules and the ErrorCodes lookup. It tests which emails, passwords and
 * texts pass, and that known codes map to their own string resources while any other code falls
 * back to QUIZ_046.
 */
package com.garmevik.quizpursuit.utils

import com.garmevik.quizpursuit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ValidationTest {
    @Test
    fun emailPasswordAndTextRules() {
        assertTrue(Validation.validateEmail("ann+quiz.lee@mail.example.com"))
        // Each rejected email is also the assertion message, so a failure names it. The cases are
        // empty, no dot in the domain, a one-letter ending, a leading space, a doubled @ and no @.
        for (bad in listOf("", "ann@example", "ann@example.c", " ann@example.com", "ann@@example.com", "annexample.com"))
            assertFalse(bad, Validation.validateEmail(bad))
        assertFalse(Validation.validatePassword("")); assertFalse(Validation.validatePassword(null))
        // The same kind of eight-character password fails once it is padded with spaces. Matching
        // is case-sensitive, and validatetext rejects blank text but accepts text with spaces
        // around it.
        assertTrue(Validation.validatepwd_length("abcd1234")); assertFalse(Validation.validatepwd_length(" abc1234 "))
        assertTrue(Validation.validatepwd_match("Secret12", "Secret12")); assertFalse(Validation.validatepwd_match("Secret12", "secret12"))
        assertFalse(Validation.validatetext("   ")); assertTrue(Validation.validatetext(" a "))
    }

    @Test
    fun errorCodesGiveTheirOwnTextAndUnknownCodesTheGeneralOne() {
        val c = RuntimeEnvironment.getApplication()
        assertEquals(c.getString(R.string.QUIZ_003), ErrorCodes.getMessageFromCode(c, "QUIZ_003"))
        assertEquals(c.getString(R.string.QUIZ_112), ErrorCodes.getMessageFromCode(c, "QUIZ_112"))
        // The lookup is exact: an unlisted number, lower case, a leading space and an empty code
        // all get the QUIZ_046 text.
        for (code in listOf("QUIZ_113", "quiz_003", " QUIZ_003", ""))
            assertEquals(c.getString(R.string.QUIZ_046), ErrorCodes.getMessageFromCode(c, code))
    }
}
