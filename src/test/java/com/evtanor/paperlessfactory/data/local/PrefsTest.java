/*
 * Checks that Prefs gives null and false for keys never stored, and that remove drops every key it
 * is given and leaves the rest.
 */
package com.evtanor.paperlessfactory.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evtanor.paperlessfactory.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void missingKeysAndRemovingSeveralKeys() {
        // Forgets the Prefs singleton first, so no value stored by an earlier test in this JVM
        // shows up.
        TestSupport.reset();
        Prefs prefs = Prefs.get();
        assertNull(prefs.string("a"));
        assertFalse(prefs.bool("a"));

        prefs.put("a", "1");
        prefs.put("b", "2");
        prefs.put("c", "3");
        prefs.remove("a", "b");
        assertNull(prefs.string("a"));
        assertNull(prefs.string("b"));
        assertEquals("3", prefs.string("c"));
    }
}
