/*
 * Stand-in for the data-binding library's DataBindingUtil (com.android.databinding:library is not
 * served): sets the activity's layout and builds its binding class, found by the layout's name
 * (activity_login -> <package>.databinding.ActivityLoginBinding), over the inflated root view.
 */
package android.databinding;

import android.app.Activity;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String word : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        name.append("Binding");
        try {
            return (T) Class.forName(name.toString())
                .getConstructor(android.view.View.class)
                .newInstance(content.getChildAt(0));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding class " + name, e);
        }
    }
}
