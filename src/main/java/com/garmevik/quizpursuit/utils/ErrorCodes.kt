/*
 * Turns a string error code into user-facing text by reading it from the app's string resources. A
 * single `when` compares the incoming code against exact string labels. Each label from QUIZ_000
 * to QUIZ_112 returns the string resource with the same name. Any other value falls through to the
 * QUIZ_046 text. The object holds no state, and the caller supplies a Context on every call. The
 * text therefore follows that context's resource configuration, such as its locale, at the moment
 * of the call.
 */
package com.garmevik.quizpursuit.utils

import android.content.Context
import com.garmevik.quizpursuit.R

/**
 * Declared as an object with no fields, so there is one shared instance and no Context is kept
 * between calls. Callers may use it from anywhere without creating or holding an instance.
 */
object  ErrorCodes {

    /**
     * Returns the message for `code`, or the QUIZ_046 message when `code` matches no label.
     * Matching is exact, case-sensitive string equality. "QUIZ_105" returns R.string.QUIZ_105,
     * while "quiz_105", " QUIZ_105", "QUIZ_113", "105" or an empty string all reach the fallback.
     * QUIZ_046 also has its own branch, so the returned text alone cannot tell a caller whether
     * the code was QUIZ_046 or unknown. The return type is a non-null String, so callers always
     * get some text to show and never need a null check.
     */
    fun getMessageFromCode(context: Context, code: String): String {
        // Each branch returns at once, so at most one resource lookup runs per call. The branches
        // are not in numeric order: QUIZ_100 to QUIZ_112 sit between QUIZ_009 and QUIZ_010.
        // Because every label is a distinct constant, that order has no effect on which branch
        // matches. To support a new code, add both a branch here and a string resource of the same
        // name. The R.string reference must exist for this file to compile. A resource added
        // without a branch is never returned for its code; that code gets the fallback text
        // instead.
        when (code) {
            "QUIZ_000" -> return context.resources.getString(R.string.QUIZ_000)
            "QUIZ_001" -> return context.resources.getString(R.string.QUIZ_001)
            "QUIZ_002" -> return context.resources.getString(R.string.QUIZ_002)
            "QUIZ_003" -> return context.resources.getString(R.string.QUIZ_003)
            "QUIZ_004" -> return context.resources.getString(R.string.QUIZ_004)
            "QUIZ_005" -> return context.resources.getString(R.string.QUIZ_005)
            "QUIZ_006" -> return context.resources.getString(R.string.QUIZ_006)
            "QUIZ_007" -> return context.resources.getString(R.string.QUIZ_007)
            "QUIZ_008" -> return context.resources.getString(R.string.QUIZ_008)
            "QUIZ_009" -> return context.resources.getString(R.string.QUIZ_009)
            "QUIZ_100" -> return context.resources.getString(R.string.QUIZ_100)
            "QUIZ_101" -> return context.resources.getString(R.string.QUIZ_101)
            "QUIZ_102" -> return context.resources.getString(R.string.QUIZ_102)
            "QUIZ_103" -> return context.resources.getString(R.string.QUIZ_103)
            "QUIZ_104" -> return context.resources.getString(R.string.QUIZ_104)
            "QUIZ_105" -> return context.resources.getString(R.string.QUIZ_105)
            "QUIZ_106" -> return context.resources.getString(R.string.QUIZ_106)
            "QUIZ_107" -> return context.resources.getString(R.string.QUIZ_107)
            "QUIZ_108" -> return context.resources.getString(R.string.QUIZ_108)
            "QUIZ_109" -> return context.resources.getString(R.string.QUIZ_109)
            "QUIZ_110" -> return context.resources.getString(R.string.QUIZ_110)
            "QUIZ_111" -> return context.resources.getString(R.string.QUIZ_111)
            "QUIZ_112" -> return context.resources.getString(R.string.QUIZ_112)
            "QUIZ_010" -> return context.resources.getString(R.string.QUIZ_010)
            "QUIZ_011" -> return context.resources.getString(R.string.QUIZ_011)
            "QUIZ_012" -> return context.resources.getString(R.string.QUIZ_012)
            "QUIZ_013" -> return context.resources.getString(R.string.QUIZ_013)
            "QUIZ_014" -> return context.resources.getString(R.string.QUIZ_014)
            "QUIZ_015" -> return context.resources.getString(R.string.QUIZ_015)
            "QUIZ_016" -> return context.resources.getString(R.string.QUIZ_016)
            "QUIZ_017" -> return context.resources.getString(R.string.QUIZ_017)
            "QUIZ_018" -> return context.resources.getString(R.string.QUIZ_018)
            "QUIZ_019" -> return context.resources.getString(R.string.QUIZ_019)
            "QUIZ_020" -> return context.resources.getString(R.string.QUIZ_020)
            "QUIZ_021" -> return context.resources.getString(R.string.QUIZ_021)
            "QUIZ_022" -> return context.resources.getString(R.string.QUIZ_022)
            "QUIZ_023" -> return context.resources.getString(R.string.QUIZ_023)
            "QUIZ_024" -> return context.resources.getString(R.string.QUIZ_024)
            "QUIZ_025" -> return context.resources.getString(R.string.QUIZ_025)
            "QUIZ_026" -> return context.resources.getString(R.string.QUIZ_026)
            "QUIZ_027" -> return context.resources.getString(R.string.QUIZ_027)
            "QUIZ_028" -> return context.resources.getString(R.string.QUIZ_028)
            "QUIZ_029" -> return context.resources.getString(R.string.QUIZ_029)
            "QUIZ_030" -> return context.resources.getString(R.string.QUIZ_030)
            "QUIZ_031" -> return context.resources.getString(R.string.QUIZ_031)
            "QUIZ_032" -> return context.resources.getString(R.string.QUIZ_032)
            "QUIZ_033" -> return context.resources.getString(R.string.QUIZ_033)
            "QUIZ_034" -> return context.resources.getString(R.string.QUIZ_034)
            "QUIZ_035" -> return context.resources.getString(R.string.QUIZ_035)
            "QUIZ_036" -> return context.resources.getString(R.string.QUIZ_036)
            "QUIZ_037" -> return context.resources.getString(R.string.QUIZ_037)
            "QUIZ_038" -> return context.resources.getString(R.string.QUIZ_038)
            "QUIZ_039" -> return context.resources.getString(R.string.QUIZ_039)
            "QUIZ_040" -> return context.resources.getString(R.string.QUIZ_040)
            "QUIZ_041" -> return context.resources.getString(R.string.QUIZ_041)
            "QUIZ_042" -> return context.resources.getString(R.string.QUIZ_042)
            "QUIZ_043" -> return context.resources.getString(R.string.QUIZ_043)
            "QUIZ_044" -> return context.resources.getString(R.string.QUIZ_044)
            "QUIZ_045" -> return context.resources.getString(R.string.QUIZ_045)
            "QUIZ_046" -> return context.resources.getString(R.string.QUIZ_046)
            "QUIZ_047" -> return context.resources.getString(R.string.QUIZ_047)
            "QUIZ_048" -> return context.resources.getString(R.string.QUIZ_048)
            "QUIZ_049" -> return context.resources.getString(R.string.QUIZ_049)
            "QUIZ_050" -> return context.resources.getString(R.string.QUIZ_050)
            "QUIZ_051" -> return context.resources.getString(R.string.QUIZ_051)
            "QUIZ_052" -> return context.resources.getString(R.string.QUIZ_052)
            "QUIZ_053" -> return context.resources.getString(R.string.QUIZ_053)
            "QUIZ_054" -> return context.resources.getString(R.string.QUIZ_054)
            "QUIZ_055" -> return context.resources.getString(R.string.QUIZ_055)
            "QUIZ_056" -> return context.resources.getString(R.string.QUIZ_056)
            "QUIZ_057" -> return context.resources.getString(R.string.QUIZ_057)
            "QUIZ_058" -> return context.resources.getString(R.string.QUIZ_058)
            "QUIZ_059" -> return context.resources.getString(R.string.QUIZ_059)
            "QUIZ_060" -> return context.resources.getString(R.string.QUIZ_060)
            "QUIZ_061" -> return context.resources.getString(R.string.QUIZ_061)
            "QUIZ_062" -> return context.resources.getString(R.string.QUIZ_062)
            "QUIZ_063" -> return context.resources.getString(R.string.QUIZ_063)
            "QUIZ_064" -> return context.resources.getString(R.string.QUIZ_064)
            "QUIZ_065" -> return context.resources.getString(R.string.QUIZ_065)
            "QUIZ_066" -> return context.resources.getString(R.string.QUIZ_066)
            "QUIZ_067" -> return context.resources.getString(R.string.QUIZ_067)
            "QUIZ_068" -> return context.resources.getString(R.string.QUIZ_068)
            "QUIZ_069" -> return context.resources.getString(R.string.QUIZ_069)
            "QUIZ_070" -> return context.resources.getString(R.string.QUIZ_070)
            "QUIZ_071" -> return context.resources.getString(R.string.QUIZ_071)
            "QUIZ_072" -> return context.resources.getString(R.string.QUIZ_072)
            "QUIZ_073" -> return context.resources.getString(R.string.QUIZ_073)
            "QUIZ_074" -> return context.resources.getString(R.string.QUIZ_074)
            "QUIZ_075" -> return context.resources.getString(R.string.QUIZ_075)
            "QUIZ_076" -> return context.resources.getString(R.string.QUIZ_076)
            "QUIZ_077" -> return context.resources.getString(R.string.QUIZ_077)
            "QUIZ_078" -> return context.resources.getString(R.string.QUIZ_078)
            "QUIZ_079" -> return context.resources.getString(R.string.QUIZ_079)
            "QUIZ_080" -> return context.resources.getString(R.string.QUIZ_080)
            "QUIZ_081" -> return context.resources.getString(R.string.QUIZ_081)
            "QUIZ_082" -> return context.resources.getString(R.string.QUIZ_082)
            "QUIZ_083" -> return context.resources.getString(R.string.QUIZ_083)
            "QUIZ_084" -> return context.resources.getString(R.string.QUIZ_084)
            "QUIZ_085" -> return context.resources.getString(R.string.QUIZ_085)
            "QUIZ_086" -> return context.resources.getString(R.string.QUIZ_086)
            "QUIZ_087" -> return context.resources.getString(R.string.QUIZ_087)
            "QUIZ_088" -> return context.resources.getString(R.string.QUIZ_088)
            "QUIZ_089" -> return context.resources.getString(R.string.QUIZ_089)
            "QUIZ_090" -> return context.resources.getString(R.string.QUIZ_090)
            "QUIZ_091" -> return context.resources.getString(R.string.QUIZ_091)
            "QUIZ_092" -> return context.resources.getString(R.string.QUIZ_092)
            "QUIZ_093" -> return context.resources.getString(R.string.QUIZ_093)
            "QUIZ_094" -> return context.resources.getString(R.string.QUIZ_094)
            "QUIZ_095" -> return context.resources.getString(R.string.QUIZ_095)
            "QUIZ_096" -> return context.resources.getString(R.string.QUIZ_096)
            "QUIZ_097" -> return context.resources.getString(R.string.QUIZ_097)
            "QUIZ_098" -> return context.resources.getString(R.string.QUIZ_098)
            "QUIZ_099" -> return context.resources.getString(R.string.QUIZ_099)
        }
        // Reached only when no branch matched. For example, code "QUIZ_200" skips every label and
        // lands here, so the caller receives exactly the same text as for "QUIZ_046". Changing
        // this resource id changes the message shown for every unlisted, misspelled or differently
        // cased code at once. It leaves the explicit QUIZ_046 branch above untouched.
        return context.resources.getString(R.string.QUIZ_046)
    }
}
