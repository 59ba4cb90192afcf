/*
 * Shows short user messages: toasts through the application context, and snackbars with centred
 * white text on a solid, slightly see-through background. Black is for normal messages and red for
 * errors. Debug toasts appear only while Config.debugEnabled is set.
 */
package com.evtanor.paperlessfactory.utils;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanor.paperlessfactory.App;
import com.evtanor.paperlessfactory.R;
import com.evtanor.paperlessfactory.data.Config;

public class QuickInfo {

    public static void toast(String message) {
        Toast.makeText(App.get(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared builder for the black and red variants; it returns the snackbar without showing it,
     * so callers must call show().
     */
    private static Snackbar snack(View view, String msg, int length, int backgroundColor) {
        Snackbar snack = Snackbar.make(view, msg, length);
        View snackView = snack.getView();
        TextView tv = snackView.findViewById(R.id.snackbar_text);
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.WHITE);

        snackView.setBackgroundColor(backgroundColor);
        // At 0.90 opacity the content under the snackbar stays faintly visible.
        snackView.setAlpha(0.90f);
        return snack;
    }

    public static void snack(View view, String msg, int length) {
        snack(view, msg, length, Color.BLACK).show();
    }

    public static void error(View view, String msg, int length) {
        snack(view, msg, length, Color.RED).show();
    }

    public static void debug(String msg) {
        if (Config.debugEnabled) {
            toast(msg);
        }
    }
}
