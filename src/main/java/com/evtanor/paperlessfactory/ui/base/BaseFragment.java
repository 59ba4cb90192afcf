/*
 * Base fragment that gives subclasses a logging filter hook and a static, case-insensitive
 * substring matcher over a list of fields.
 */
package com.evtanor.paperlessfactory.ui.base;

import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.List;

@SuppressWarnings("unused")
public class BaseFragment extends Fragment {

    private final String TAG = getClass().getSimpleName();

    public void updateListBasedOnFilterCriteria(String searchCriteria) {
        Log.d(TAG, "Filtering list with criteria: " + searchCriteria);
    }

    /**
     * Returns true if any non-null field contains the criteria, ignoring case. For example,
     * ["Bolt", null] with "OL" matches through "bolt". An empty list gives false, and null fields
     * are skipped.
     */
    public static boolean checkMatchingCriteria(List<String> fieldList, String searchCriteria) {
        boolean isCriteriaFound = false;
        for (String field : fieldList) {
            if (!isCriteriaFound && field != null) {
                isCriteriaFound = field.toLowerCase().contains(searchCriteria.toLowerCase());
            }
        }
        return isCriteriaFound;
    }
}
