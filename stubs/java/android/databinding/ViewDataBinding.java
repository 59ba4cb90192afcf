/*
 * Stand-in for the data-binding library's ViewDataBinding (com.android.databinding:library is not
 * served): a binding holds the root view of its layout.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
