/*
 * Checks the date helpers and the first-run flag. dateLongToString accepts seconds or
 * milliseconds, so 1500000000 and 1500000000000 give the same medium date, and 0 gives empty text.
 * runningFirstTime answers true only on its first call after a reset.
 */
package com.evtanor.paperlessfactory.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtanor.paperlessfactory.TestSupport;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void dateHelpersTakeTenDigitsAsSecondsAndGiveEmptyTextForNoDate() {
        String expected = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(1500000000000L));
        assertEquals(expected, Utils.dateLongToString(1500000000L, DateFormat.MEDIUM));
        assertEquals(expected, Utils.dateLongToString(1500000000000L, DateFormat.MEDIUM));
        assertEquals("", Utils.dateLongToString(0L, DateFormat.MEDIUM));
        // A dotted date string, which is not a timestamp, gives empty text.
        assertEquals("", Utils.timestampStringToString("14.07.2017"));
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(1500000000000L)),
            Utils.formatDate(new Date(1500000000000L)));
    }

    @Test
    public void convertToUTCStringGivesUtcInAnotherTimeZone() {
        TimeZone local = TimeZone.getDefault();
        // At the epoch Berlin was one hour ahead of UTC, so a local formatter would print 01:00
        // where the helper must give 00:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            assertEquals("1970-01-01 00:00", Utils.convertToUTCString(new Date(0), "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(local);
        }
    }

    @Test
    public void runningFirstTimeIsTrueOnce() {
        TestSupport.reset();
        assertTrue(Utils.runningFirstTime());
        assertFalse(Utils.runningFirstTime());
    }
}
