/*
 * Loads one Typeface from an asset path, then walks the activity's whole view tree from the decor
 * view and applies the font to each TextView it finds.
 */
package com.zallavia.autophoto.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a font from the assets on every text of a screen.
 */
public class TypefaceCircleUtil {

    public static void replaceFont(Activity activity, String fontPath) {
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontPath);
        replaceFont(activity.getWindow().getDecorView(), typeface);
    }

    /**
     * Depth-first recursion. A TextView gets the font and is not descended into. Any other
     * ViewGroup has each child visited in order, and plain views are skipped. Button and EditText
     * extend TextView, so they change too.
     */
    private static void replaceFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                replaceFont(group.getChildAt(i), typeface);
            }
        }
    }
}
