package com.evtanor.paperlessfactory.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the assets, each created once and kept by its path, since every
 * Typeface.createFromAsset call holds on to a new native font.
 */
public class Typefaces {

    public static final String VOLVO_BROAD_PRO = "fonts/VolvoBroadPro.ttf";

    private static final Map<String, Typeface> cache = new HashMap<>();

    public static void setFontWithoutMemoryLeaks(TextView view, String assetPath) {
        Typeface typeface;
        synchronized (cache) {
            typeface = cache.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), assetPath);
                cache.put(assetPath, typeface);
            }
        }
        view.setTypeface(typeface);
    }
}
