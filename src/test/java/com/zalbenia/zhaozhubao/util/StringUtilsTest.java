/*
 * Pins StringUtils' joining, masking, number formatting and date parsing to fixed expected strings
 * and milliseconds.
 */
package com.zalbenia.zhaozhubao.util;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class StringUtilsTest {

    @Test
    public void joinDropsTheTrailingSeparator() {
        assertEquals("1,2,3", StringUtils.join(Arrays.asList("1", "2", "3"), ","));
        // An empty list gives an empty string, not a lone separator.
        assertEquals("", StringUtils.join(Collections.emptyList(), ","));
    }

    @Test
    public void replaceRangeMasksOnlyLongValues() {
        // Start 3 and count 4 replace characters 3 to 6, each with one "*".
        assertEquals("138****5678", StringUtils.replaceRange("13812345678", 3, 4, "*"));
        // Here 3 + 4 = 7 runs past the six characters, so the value comes back unchanged.
        assertEquals("123456", StringUtils.replaceRange("123456", 3, 4, "*"));
    }

    @Test
    public void pricesInScientificNotationBecomePlain() {
        assertEquals("1500", StringUtils.toPlainNumber("1.5E3"));
        assertEquals("12.5", StringUtils.toPlainNumber("12.5"));
        assertEquals(3.14, StringUtils.formatTwoDecimals(3.14159), 0);
    }

    @Test
    public void twoDecimalsReadBackUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // German formatting writes 3,14; the value must still read back as 3.14.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(3.14, StringUtils.formatTwoDecimals(3.14159), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void dateTimeMonthsCountFromOne() {
        // The expected value is midnight UTC at the start of the parsed day; had month 12 been
        // used as a zero-based Calendar month, it would roll into the next January.
        assertEquals(1735603200000L, StringUtils.toTimeMillis(StringUtils.splitDateTime("2024-12-31 00:00:00")));
    }
}
