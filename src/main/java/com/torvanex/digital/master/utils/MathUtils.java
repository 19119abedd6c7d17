/*
 * Small helpers: hiding the soft keyboard for an activity's window, and division with rounding.
 */
package com.torvanex.digital.master.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static double divide(double a, double b, int scale) {
        // valueOf goes through the double's decimal text, then rounds HALF_UP at the given scale:
        // divide(2, 3, 2) gives 0.67. A zero b throws ArithmeticException.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
