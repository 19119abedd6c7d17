// Stand-in for LitePal (org.litepal.LitePal): the app only hands over its context.
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }
}
