/*
 * Lists saved videos and audio on the works screen from a fake media store, then deletes selected
 * items. MediaStoreHost serves rows by kind and can block a delete on a latch. The second deletion
 * uses that latch to destroy the screen mid-delete and check that nothing crashes. Real files made
 * with makeVideo and ffmpeg back the rows, so the test can also check that a deleted file is gone
 * from disk.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torvanex.digital.master.activity.MyWorkActivity;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.adapter.MediaWorkAdapter;
import com.torvanex.digital.master.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyWorkTest extends AppTestBase {

    /** The device's media store: one row for each file the test put there. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Static rows shared by the test and the provider; the test clears them before filling.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        static CountDownLatch hold; // while set, a delete waits for it
        /**
         * Written on the deleting thread and polled from the test thread, hence volatile.
         */
        static volatile Thread held;

        /**
         * Each row gets duration 1000, mime type kind/x and size 320×240, whatever the file holds.
         */
        static void add(String kind, File f) {
            ContentValues row = new ContentValues();
            row.put("kind", kind);
            row.put("_data", f.getPath());
            row.put("duration", 1000L);
            row.put("mime_type", kind + "/x");
            row.put("width", 320);
            row.put("height", 240);
            rows.add(row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues r : rows)
                if (uri.getPathSegments().contains(r.getAsString("kind"))) c.addRow(Arrays.stream(projection).map(r::get).toArray());
            return c;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            if (hold != null) {
                // The thread is recorded first so the test knows the delete has started. It then
                // blocks until the test counts the latch down, and an interrupt becomes a test
                // failure.
                held = Thread.currentThread();
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Removes the rows of this kind whose path equals the first selection argument, and
            // reports 1 either way.
            rows.removeIf(r -> uri.getPathSegments().contains(r.getAsString("kind")) && r.getAsString("_data").equals(args[0]));
            return 1;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void listsSavedVideosAndAudioAndDeletesTheSelected() throws Exception {
        AdConfig.adsBlocked = true;
        grantStorage();
        App app = App.getInstance();
        File a = makeVideo(new File(app.getMoviesPath()), "a.mp4", 1);
        File b = makeVideo(new File(app.getMoviesPath()), "b.mp4", 1);
        File song = new File(app.getMusicPath(), "song.mp3");
        // Makes a one-second sine-tone mp3; a zero exit code shows ffmpeg succeeded.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine", "-t", "1", song.getPath()).start().waitFor());
        MediaStoreHost.rows.clear();
        MediaStoreHost.add("video", a);
        MediaStoreHost.add("video", b);
        // other.mp4 lives in the cache directory, not under movies. It is in the store but must
        // not appear in the list, which expects only a.mp4,b.mp4.
        MediaStoreHost.add("video", makeVideo(app.getExternalCacheDir(), "other.mp4", 1));
        MediaStoreHost.add("audio", song);
        // Registers the fake under the media store's authority, media.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");

        ActivityController<MyWorkActivity> screen = Robolectric.buildActivity(MyWorkActivity.class).setup();
        FragmentActivity act = screen.get();
        idle();
        List<Fragment> tabs = act.getSupportFragmentManager().getFragments();
        RecyclerView videos = tabs.get(0).requireView().findViewById(R.id.recycler_my_work);
        RecyclerView audios = tabs.get(1).requireView().findViewById(R.id.recycler_my_work);
        waitFor("lists", () -> names(videos).equals("a.mp4,b.mp4") && names(audios).equals("song.mp3"));
        assertEquals("a.mp4", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_item1)).getText().toString());

        // The top-bar image is clicked before an item is selected and deleted.
        act.findViewById(R.id.top_bar_right_image).performClick();
        idle();
        videos.getChildAt(0).performClick();
        View delete = tabs.get(0).requireView().findViewById(R.id.ib_my_work_delete);
        delete.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Asserts the confirmation names exactly one item; view throws if that text is not shown.
        view(dialog, "您确定删除这1项作品吗？");
        view(dialog, "确定").performClick();
        waitFor("deleted", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("b.mp4", names(videos));
        assertFalse(a.exists());
        assertTrue(b.exists() && song.exists());
        // Four rows become three: only a.mp4's row is removed, and b.mp4 and the song stay on
        // disk.
        assertEquals(3, MediaStoreHost.rows.size());
        assertFalse(MediaStoreHost.rows.stream().anyMatch(r -> r.getAsString("_data").equals(a.getPath())));
        // After deleting, the delete button is hidden again.
        assertEquals(View.GONE, delete.getVisibility());

        // the user leaves while the next deletion runs
        act.findViewById(R.id.top_bar_right_image).performClick();
        idle();
        videos.getChildAt(0).performClick();
        delete.performClick();
        // Set before confirming so the coming delete blocks inside the provider.
        MediaStoreHost.hold = new CountDownLatch(1);
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor("the deletion to start", () -> MediaStoreHost.held != null);
        Throwable[] crash = new Throwable[1];
        // Catches anything the worker thread throws after its screen is gone.
        MediaStoreHost.held.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        screen.pause().stop().destroy();
        MediaStoreHost.hold.countDown();
        // Waits up to 10 s for the worker to finish, then clears the latch so later deletes do not
        // block.
        MediaStoreHost.held.join(10_000);
        MediaStoreHost.hold = null;
        idle();
        assertNull(crash[0]);
        assertFalse(b.exists());
        // The second delete still completes with the screen destroyed: the file is gone and three
        // rows become two.
        assertEquals(2, MediaStoreHost.rows.size());
    }

    private static String names(RecyclerView list) {
        // Joins the adapter's item names with commas, for example a.mp4,b.mp4.
        return ((MediaWorkAdapter) list.getAdapter()).getData().stream().map(MediaModel::getName).collect(Collectors.joining(","));
    }

    private static View view(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exact matching is needed because findViewsWithText matches substrings. The confirm
        // button's text also occurs inside the confirmation question.
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) return v;
        throw new AssertionError("not shown: " + text);
    }
}
