package se.zaltero.android.nativemint.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.zalribex.ez.database.EzSPHolder;

/**
 * App-wide helpers. The context of the last Utils built is kept for code that has none of its
 * own; the theme colours are the "ThemeColor"/"ThemeSecondColor" strings ProjectDAO stores.
 */
public class Utils {

    public static Context context;

    /** True while the event picked in the lobby is public. */
    public static boolean APPISPUBLIC = false;

    public Utils(Context context) {
        Utils.context = context;
    }

    /** The colour stored under key (e.g. "ThemeColor"), as "#RRGGBB" or "RRGGBB"; grey while none is stored. */
    public static int getThemeColor(String key) {
        String hex = new EzSPHolder(context).getString(key).trim();
        if (hex.length() == 0) return Color.GRAY;
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }

    /** The value saved under key, "" if none. */
    public String loadData(String key) {
        return new EzSPHolder(context).getString(key);
    }

    public void saveData(String value, String key) {
        new EzSPHolder(context).putString(key, value);
    }

    /** Tints a button's shape background in the given colour. */
    public void setShapeColorBackground(Drawable background, int color) {
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        } else if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(color);
        }
    }
}
