/*
 * Runs the video picker against a fake media store and checks both what it lists and where it
 * sends the chosen video. The store ignores the query and always returns the rows set up before
 * each test, which mix two real videos with rows the picker must leave out. One test picks a video
 * for each of three flags. The other denies storage, then grants it through the settings screen
 * and expects the list to load.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Video.Media;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.torvanex.digital.master.activity.PickerVideoActivity;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.entity.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class PickerTest extends AppTestBase {

    /** Plays the device's media store: the videos made for the test, newest first. */
    public static class Store extends ContentProvider {
        /**
         * Each row is {path, duration}; mime type and size are filled in by query.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // The projection, selection and order are ignored; the same five columns come back
            // every time.
            MatrixCursor c = new MatrixCursor(new String[]{Media.DATA, Media.DURATION, Media.MIME_TYPE, Media.WIDTH, Media.HEIGHT});
            for (Object[] r : rows) c.addRow(new Object[]{r[0], r[1], "video/mp4", 320, 240});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void mediaStore() throws Exception {
        AdConfig.adsBlocked = true;
        File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM");
        String a = makeVideo(dir, "a.mp4", 1).getPath(), b = makeVideo(dir, "b.mp4", 1).getPath();
        // Four rows: a, a missing gone.mp4, b with duration 0, and b again with 1000. listed waits
        // for exactly two entries with b second, so two of these rows must be left out.
        Store.rows = new Object[][]{{a, 1000L}, {new File(dir, "gone.mp4").getPath(), 1000L}, {b, 0L}, {b, 1000L}};
        Robolectric.setupContentProvider(Store.class, "media");
    }

    private static PickerVideoActivity picker(int flag) {
        // The flag extra chooses which function screen the picker opens next.
        return launch(PickerVideoActivity.class, new Intent().putExtra("flag", flag));
    }

    private static RecyclerView listed(PickerVideoActivity p) {
        RecyclerView rv = p.findViewById(R.id.recyclerPickerVideo);
        // Waits until exactly two video rows are shown.
        waitFor("videos listed", () -> rv.getChildCount() == 2);
        return rv;
    }

    @Test
    public void listsVideosAndOpensChosenFunction() {
        grantStorage();
        String[] dest = {"function.CompressActivity", "function.ExtractionAudioActivity", "function.EditActivity"};
        // Flags 0, 1 and 5 pair by index with the compress, extract-audio and edit screens in
        // dest.
        int[] flags = {0, 1, 5};
        for (int i = 0; i < 3; i++) {
            PickerVideoActivity p = picker(flags[i]);
            RecyclerView rv = listed(p);
            assertEquals("b.mp4", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_item1)).getText().toString());
            View go = p.findViewById(R.id.ibPickerVideo);
            // The go button stays hidden until a video is selected.
            assertEquals(View.GONE, go.getVisibility());
            rv.getChildAt(1).performClick();
            assertEquals(View.VISIBLE, go.getVisibility());
            go.performClick();
            Intent next = shadowOf(p).getNextStartedActivity();
            assertEquals("com.torvanex.digital.master.activity." + dest[i], next.getComponent().getClassName());
            // The chosen video travels on as the MediaModel extra, and the picker closes itself.
            assertTrue(((MediaModel) next.getSerializableExtra("MediaModel")).getPath().endsWith("b.mp4"));
            assertTrue(p.isFinishing());
        }
    }

    @Test
    public void withoutPermissionShowsPermissionViewThenSettingsGrantLoads() {
        PickerVideoActivity p = picker(0);
        ShadowActivity s = shadowOf(p);
        ShadowActivity.PermissionsRequest ask = s.getLastRequestedPermission();
        // Denies both requested permissions; -1 is PERMISSION_DENIED.
        p.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1});
        idle();
        QMUIEmptyView empty = p.findViewById(R.id.emptyView);
        // The empty view takes over, offering a button that opens the app's settings page for a
        // result.
        assertTrue(empty.isShowing());
        TextView open = empty.findViewById(R.id.empty_view_button);
        assertEquals("打开权限", open.getText().toString());
        open.performClick();
        ShadowActivity.IntentForResult settings = s.getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        grantStorage();
        // Storage is granted before the settings result returns, and the result code is 0. The
        // picker must then load the list and hide the empty view.
        s.receiveResult(settings.intent, 0, null);
        listed(p);
        assertFalse(empty.isShowing());
    }
}
