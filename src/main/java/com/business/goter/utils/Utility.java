/*
 * Screen helpers shared by activities: tinting the status bar, hiding the soft keyboard, and
 * showing long toasts whose view is a padded label with white text on a colored background. The
 * three public toast methods differ only in background color and position, and each one passes to
 * customeToast.
 */
package com.business.goter.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.business.goter.R;

public class Utility {

    public static void statusBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static void closeKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies a window token, so the keyboard is hidden for the window that
        // view is attached to.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A failure message in red at the bottom of the screen. */
    public static void customeToastRedBottom(String message, Context context) {
        customeToast(message, context, R.color.toastRed, Gravity.BOTTOM);
    }

    /** A success message in green at the bottom of the screen. */
    public static void customeToastGreenBottom(String message, Context context) {
        customeToast(message, context, R.color.toastGreen, Gravity.BOTTOM);
    }

    /** A failure message in red in the middle of the screen. */
    public static void customeToastRed(String message, Context context) {
        customeToast(message, context, R.color.toastRed, Gravity.CENTER);
    }

    private static void customeToast(String message, Context context, int colorRes, int gravity) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        text.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        // Converts twelve density-independent pixels to real pixels, e.g. 12 × 2.0 = 24 px on a
        // density-2 screen; the cast drops any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);

        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_LONG);
        // Bottom toasts are raised four paddings above the edge (96 px in that example); centered
        // toasts get no offset.
        toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? 4 * padding : 0);
        toast.show();
    }
}
