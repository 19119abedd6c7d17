/*
 * Walks the app as a device would start it, from StartActivity through the privacy dialog, the
 * launcher screen and the main screen. At each step it prints what it finds and follows the intent
 * the current screen started. At the end it lists the home grid's items and saves a PNG drawing of
 * the main screen. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.torvanex.digital.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.torvanex.digital.master.activity.StartActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: Robolectric hosts the app as a device would, from the launcher activity on (README: Start). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        System.out.println("StartActivity: privacy dialog: " + message.getText() + " -> agree");
        // Agreeing on the privacy dialog is what lets StartActivity start the next screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        screen = next(screen);
        System.out.println("LauncherActivity: remote config from " + backend.url() + ", splash ad");
        Activity launcher = screen;
        // peekNextStartedActivity does not consume the intent, so next() can still take it once it
        // is there.
        waitFor("the main screen", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        screen = next(launcher);
        QMUITabSegment tabs = screen.findViewById(ViewIds.tabSegment);
        System.out.println("MainActivity: " + tabs.getTabCount() + " tabs: " + tabs.getTab(0).getText() + " / " + tabs.getTab(1).getText());
        // The grid's items are resource ids, which are printed by their entry names.
        BaseQuickAdapter<?, ?> grid = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(ViewIds.recycler_main1)).getAdapter();
        for (int i = 0; i < grid.getItemCount(); i++) {
            System.out.println("  home item " + (i + 1) + ": " + screen.getResources().getResourceEntryName((Integer) grid.getItem(i)));
        }
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the main screen: target/main-screen.png");
    }

    /**
     * Consumes the next intent the given activity started and builds the activity class named in
     * it. It then runs posted work for 10 ms of app time, so the new screen settles before it is
     * returned.
     */
    private static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
