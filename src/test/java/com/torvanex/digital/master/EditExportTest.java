/*
 * Exercises the video editor's export with a real four-second clip made by ffmpeg. Robolectric
 * shadows supply its metadata, a media player that knows it, and a surface for the GL preview.
 * Gestures are played as touch events on the editor's views, and the written file is checked with
 * ffprobe and raw frames from ffmpeg. The first test stacks a stroke, a black-and-white filter, a
 * trim and a crop, then checks each in the output. The second shows that a stroke undone and
 * stickers dropped on the delete zone count as no change, while a trim alone still exports.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.videoeffect.GlVideoView;
import com.jaltelio.videoeffect.config.EffectConfig;
import com.jaltelio.videoeffect.model.EffectType;
import com.torvanex.digital.master.activity.function.EditActivity;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.ad.AdInitializer;
import com.torvanex.digital.master.entity.MediaModel;
import com.torvanex.digital.master.loginAndVip.model.User;
import com.torvanex.digital.master.util.UserManager;
import com.torvanex.digital.master.view.GraffitiView;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditExportTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;
    private ActivityController<EditActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Grants read and write external storage to the application.
        grantStorage();
        AdConfig.adsBlocked = false;
        AdInitializer.initialize(app);
        EffectConfig.getInstance().setMode(EffectType.NONE);
        User vip = new User();
        vip.setIsVip(1);
        // Saves a user with isVip set to 1 as the current user; tearDown logs it out.
        UserManager.getInstance().saveUser(vip);
        // Cleared so getSavedPaths shows only this test's export.
        ShadowMediaScannerConnection.reset();
        video = makeVideo(new File(app.getCacheDir(), "src"), "clip.mp4", 4);
        // the device's media parts: metadata, a player that knows the video, and (in open) the preview's GL surface
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // 4000 ms matches the clip, so the trim bar's track spans 4000 ms.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(4000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), info);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "mediaInfo", info); // as on a device, start() before the source does no harm
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
    }

    @After
    public void tearDown() {
        controller.destroy(); // off EventBus, so the next test's export gate is not answered here
        UserManager.getInstance().logout();
    }

    /**
     * Builds a MediaModel describing the clip and starts the editor through EditActivity.Launcher,
     * so the intent carries what the app itself puts there. It then hands the GL view a
     * SurfaceTexture by calling its listener directly, since nothing creates a surface here.
     */
    private EditActivity open(int flag) {
        MediaModel m = new MediaModel();
        m.setPath(video.getPath());
        m.setName(video.getName());
        m.setSizeV(video.length());
        m.setDuration(4000);
        m.setMimeType("video/mp4");
        m.setWidth(320);
        m.setHeight(240);
        Activity picker = Robolectric.setupActivity(Activity.class);
        EditActivity.Launcher.start(picker, flag, m);
        controller = Robolectric.buildActivity(EditActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        idle();
        GlVideoView v = controller.get().findViewById(R.id.video_view);
        v.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), v.getWidth(), v.getHeight());
        idle();
        return controller.get();
    }

    /**
     * Plays a down, four evenly spaced moves and an up in the view's own coordinates. Example: x
     * from 16 to 304 moves through 88, 160, 232 and 304.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    private static byte[] run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).start();
        // Reads all of stdout before waiting, so a large output cannot block the process; stderr
        // is not read.
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    public void trimCropFilterAndStrokeEachShapeTheExport() throws Exception {
        EditActivity a = open(5); // the graffiti function: its tab is open
        // The test expects the stroke at row 120 to be red.
        drag(a.findViewById(R.id.graffiti_view), 16, 120, 304, 120); // a red stroke across the middle
        ((CheckBox) a.findViewById(R.id.cb_edit_tab2)).performClick();
        idle();
        ((RecyclerView) a.findViewById(R.id.recycler_edit_filter)).findViewHolderForAdapterPosition(1).itemView.performClick(); // 黑白
        a.findViewById(R.id.ib_filter_ok).performClick();
        // The down at x 308 is past the thumbs' midpoint, so the right end moves. For a 320 px bar
        // with 12 px thumbs, x 160 gives (160 − 12) / 296 = 0.5 of 4000 ms, which is 2000 ms.
        drag(a.findViewById(R.id.video_crop_seek_bar), 308, 30, 160, 30); // the section's end to the middle: 2 s
        assertEquals("00:02", ((TextView) a.findViewById(R.id.tv_end_time)).getText().toString());
        ((CheckBox) a.findViewById(R.id.cb_edit_tab1)).performClick();
        idle();
        // The crop is 192 × 144, which the probe checks below.
        drag(((ViewGroup) a.findViewById(R.id.crop_view)).getChildAt(1), 32, 24, 96, 72); // frame 96..288 x 72..216
        a.findViewById(R.id.top_bar_right_image).performClick();
        waitFor("the export", () -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        String out = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(out.startsWith(App.getInstance().getMoviesPath()));
        // The movies directory must hold exactly one file, the export.
        assertArrayEquals(new String[]{new File(out).getName()}, new File(App.getInstance().getMoviesPath()).list());
        // The first output line holds "width,height" of the video stream and the second the
        // duration, so splitting on whitespace yields two fields.
        String[] probe = new String(run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0", out)).trim().split("\\s+");
        assertEquals("192,144", probe[0]);
        assertEquals(2.0, Double.parseDouble(probe[1]), 0.15);
        // One frame at 1 s as raw RGB: 3 bytes per pixel, 192 pixels per row.
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", "1", "-i", out, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        int spread = 0; // colour left away from the stroke (row 120 - 72 = 48)
        for (int i = 0; i < rgb.length; i += 3) {
            int r = rgb[i] & 255, g = rgb[i + 1] & 255, b = rgb[i + 2] & 255;
            // Row is i / 3 / 192. Rows within 16 of 48 are skipped, and elsewhere the largest gap
            // between channels must stay small for a grey frame.
            if (Math.abs(i / 3 / 192 - 48) > 16) spread = Math.max(spread, Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)));
        }
        assertTrue("grey frames, colour spread " + spread, spread < 24);
        // Row 48 is stroke row 120 minus crop top 72. Column 96 is x 192 in the source, inside the
        // stroke's 16..304.
        int at = (48 * 192 + 96) * 3;
        assertTrue("red stroke", (rgb[at] & 255) > 180 && (rgb[at + 1] & 255) < 80 && (rgb[at + 2] & 255) < 80);
    }

    @Test
    public void undoneStrokeAndDroppedStickersLeaveNothingToExportButATrimDoes() throws Exception {
        EditActivity a = open(5);
        GraffitiView g = a.findViewById(R.id.graffiti_view);
        drag(g, 16, 120, 304, 120);
        // The stroke counts as one path, and undo takes it back to none.
        assertEquals(1, g.getPathSum());
        a.findViewById(R.id.ib_graffiti_undo).performClick();
        assertEquals(0, g.getPathSum());
        ((CheckBox) a.findViewById(R.id.cb_edit_tab5)).performClick();
        idle();
        ((RecyclerView) a.findViewById(R.id.recycler_edit_sticker)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewGroup stickers = a.findViewById(R.id.rl_sticker);
        ((CheckBox) a.findViewById(R.id.cb_edit_tab4)).performClick();
        idle();
        ((EditText) a.findViewById(R.id.et_edit_text)).setText("标签");
        idle();
        a.findViewById(R.id.ib_text_ok).performClick();
        // The sticker and the text tag are both children of rl_sticker.
        assertEquals(2, stickers.getChildCount());
        waitFor("the text panel to close", () -> a.findViewById(R.id.rl_text).getVisibility() == View.GONE);
        int[] at = new int[2];
        // The last child is on top, so the text tag is removed first and then the sticker.
        for (int left = 2; left > 0; left--) { // the text tag on top, then the sticker: each onto the delete zone
            View v = stickers.getChildAt(left - 1);
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f;
            // Dispatched through the window's decor view from the child's centre to 5 px above the
            // screen's bottom, the area the editor treats as deleting.
            drag(a.getWindow().getDecorView(), x, at[1] + v.getHeight() / 2f, x, a.getResources().getDisplayMetrics().heightPixels - 5);
            assertEquals(left - 1, stickers.getChildCount());
        }
        a.findViewById(R.id.top_bar_right_image).performClick();
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // With nothing changed the editor shows its no-change toast, stays open and writes
        // nothing.
        assertEquals("您未做任何操作，无需导出！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File movies = new File(App.getInstance().getMoviesPath());
        assertEquals(0, movies.list().length);
        // The same drag as in the first test trims the section to 0..2 s.
        drag(a.findViewById(R.id.video_crop_seek_bar), 308, 30, 160, 30); // a trim alone: 0..2 s
        a.findViewById(R.id.top_bar_right_image).performClick();
        waitFor("the export", () -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        String out = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertArrayEquals(new String[]{new File(out).getName()}, movies.list());
        String duration = new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out));
        assertEquals(2.0, Double.parseDouble(duration.trim()), 0.15);
    }
}
