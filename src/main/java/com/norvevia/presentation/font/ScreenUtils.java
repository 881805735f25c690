/*
 * Two stateless static helpers: one reads the default display's size through the window manager
 * service, and the other checks text against the platform's e-mail pattern.
 */
package com.norvevia.presentation.font;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.WindowManager;

public class ScreenUtils {

    /** Size of the default display in pixels: x is the width, y the height. */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize fills the Point it is given in place, so a fresh Point is made on every call and
        // handed to the caller.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /** False for null or empty text, else whether it has the form of an e-mail address. */
    public static boolean isValidEmail(CharSequence email) {
        // The emptiness check runs first, so null never reaches the matcher.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
