/*
 * Checks that the search-criteria match is a case-insensitive substring test over a list of fields
 * that may contain nulls.
 */
package com.evtanor.paperlessfactory.ui.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void criteriaMatchAnyFieldIgnoringCaseAndNulls() {
        assertTrue(BaseFragment.checkMatchingCriteria(Arrays.asList(null, "Front AXLE bracket"), "axle"));
        // A null field is skipped without failing, and when no field contains the term the result
        // is false.
        assertFalse(BaseFragment.checkMatchingCriteria(Arrays.asList(null, "Air tank"), "axle"));
    }
}
