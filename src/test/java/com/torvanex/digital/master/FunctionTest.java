/*
 * Runs the compress and audio-extraction screens end to end on real video files from the inherited
 * makeVideo, then inspects the saved output with the external ffprobe tool. Each test launches a
 * screen the way the picker does, with a MediaModel extra. It then polls with waitFor until the
 * background work shows its result in the views, which are found by their text. setUp blocks ads,
 * grants storage and makes Robolectric's media player report every file as 3000 ms long.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torvanex.digital.master.activity.function.CompressActivity;
import com.torvanex.digital.master.activity.function.ExtractionAudioActivity;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.entity.MediaModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class FunctionTest extends AppTestBase {
    private final App app = App.getInstance();

    @Before
    public void setUp() {
        AdConfig.adsBlocked = true;
        grantStorage();
        // the device's player: any file plays for 3 s; a seek before a file is set does nothing
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setSeekDelay(-1));
    }

    @Test
    public void compressSavesSmallerTwoThirdsUnderMoviesAndRefusesEmptyName() throws Exception {
        File src = makeVideo(app.getExternalCacheDir(), "src.mp4", 3);
        Activity a = start(CompressActivity.class, src);
        EditText name = a.findViewById(R.id.et_compress);
        // The name field only becomes visible once compression has finished, so this is the signal
        // that the job is done.
        waitFor("compressed", () -> name.getVisibility() == View.VISIBLE);
        name.setText("");
        a.findViewById(R.id.top_bar_right_text).performClick();
        idle();
        // With an empty name the screen shows a prompt dialog and stays open. It writes nothing
        // into the movies directory.
        assertTrue(has(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请输入文件名！"));
        assertFalse(a.isFinishing());
        assertEquals(0, new File(app.getMoviesPath()).list().length);

        name.setText("small");
        a.findViewById(R.id.top_bar_right_text).performClick();
        waitFor("saved", a::isFinishing);
        File out = new File(app.getMoviesPath(), "small.mp4");
        // The saved file must be non-empty and smaller than the source.
        assertTrue(out.length() > 0 && out.length() < src.length());
        // ffprobe prints the first video stream as width,height. Two thirds of the extra's 240
        // height is 160; two thirds of 320 is 213.33, which comes out as 212.
        assertEquals("212,160", probe(out, "v:0", "stream=width,height"));
    }

    @Test
    public void compressOfBrokenOrMissingVideoShowsFailureAndLeavesNoOutput() throws Exception {
        // Built without a MediaModel extra, the screen finishes itself during setup. It is then
        // torn down so it does not stay alive.
        ActivityController<CompressActivity> none = Robolectric.buildActivity(CompressActivity.class).setup();
        assertTrue(none.get().isFinishing());
        none.pause().stop().destroy();

        File bad = new File(app.getExternalCacheDir(), "bad.mp4");
        // Four arbitrary bytes are not a playable video, so compression must fail.
        Files.write(bad.toPath(), new byte[]{1, 2, 3, 4});
        Activity a = start(CompressActivity.class, bad);
        View empty = a.findViewById(R.id.empty_view);
        waitFor("failure", () -> has(empty, "压缩失败了！"));
        assertTrue(has(empty, "重试"));
        // An empty array, rather than null, also proves the temp directory exists while holding no
        // partial output.
        assertArrayEquals(new String[0], new File(app.getTempPath()).list());
    }

    @Test
    public void extractAudioSavesMp3UnderMusic() throws Exception {
        // The space in the file name keeps a path containing a space in the tested flow.
        File src = makeVideo(app.getExternalCacheDir(), "my clip.mp4", 3);
        Activity a = start(ExtractionAudioActivity.class, src);
        waitFor("extracted", () -> a.findViewById(R.id.ll_audio).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.top_bar_right_text).performClick();
        waitFor("saved", a::isFinishing);
        File[] saved = new File(app.getMusicPath()).listFiles();
        assertEquals(1, saved.length);
        // With csv=p=0 the audio stream prints as codec_name,codec_type.
        assertEquals("mp3,audio", probe(saved[0], "a", "stream=codec_name,codec_type"));
        // The extracted audio must last within 0.2 s of the 3 s source.
        assertEquals(3.0, Double.parseDouble(probe(saved[0], "a", "format=duration")), 0.2);
    }

    /** Starts the function as the picker does, with the video's media-store fields. */
    private static Activity start(Class<? extends Activity> type, File video) {
        // Only path, name and size come from the file. Duration 3000 and size 320×240 are fixed,
        // and they match the player set up in setUp.
        MediaModel m = new MediaModel();
        m.setPath(video.getPath());
        m.setName(video.getName());
        m.setSizeV(video.length());
        m.setDuration(3000);
        m.setWidth(320);
        m.setHeight(240);
        return launch(type, new Intent(App.getInstance(), type).putExtra("MediaModel", m));
    }

    private static boolean has(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings case-insensitively, so has is true if any view
        // under root contains text.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static String probe(File f, String streams, String entries) throws Exception {
        // Needs ffprobe on the host PATH. csv=p=0 prints only the selected values,
        // comma-separated, with no section name.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entries,
                "-of", "csv=p=0", f.getPath()).start();
        // Standard output is read to the end before waitFor, so a full pipe cannot stall the
        // process. Standard error is not read.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }
}
