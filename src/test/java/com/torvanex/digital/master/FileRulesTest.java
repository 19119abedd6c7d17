/*
 * Checks the size and duration formatting helpers, and the file length and copy helpers, against
 * fixed inputs. The formatting cases sit on unit boundaries. The file cases write real files in
 * the app's cache directory, including a 3 GiB sparse file.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvanex.digital.master.entity.MediaModel;
import com.torvanex.digital.master.utils.FileUtils;
import com.torvanex.digital.master.utils.StickerUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;

public class FileRulesTest extends AppTestBase {

    @Test
    public void sizesAndDurationsAreFormatted() {
        // Zero prints with no decimals, unlike every non-zero size below.
        assertEquals("0B", FileUtils.formatSize(0));
        assertEquals("512.00B", FileUtils.formatSize(512));
        assertEquals("1.50KB", FileUtils.formatSize(1536));
        // 1048575 is one byte short of 1048576, so it stays in KB and rounds up to 1024.00 instead
        // of switching to 1.00MB.
        assertEquals("1024.00KB", FileUtils.formatSize(1048575));
        assertEquals("1.00MB", FileUtils.formatSize(1048576));
        // 2415919104 = 2.25 × 1073741824. It needs a long literal because it exceeds int range.
        assertEquals("2.25GB", FileUtils.formatSize(2415919104L));
        // 999 ms truncates to zero seconds. 3_661_000 ms is 61 min 1 s, and the minutes are not
        // carried into hours.
        assertEquals("00:00", StickerUtils.formatDuration(999));
        assertEquals("01:05", StickerUtils.formatDuration(65_000));
        assertEquals("61:01", StickerUtils.formatDuration(3_661_000));
        MediaModel m = new MediaModel();
        m.setDuration(90_500);
        // The raw milliseconds stay readable through getDurationV. getDuration formats them:
        // 90_500 ms gives 01:30, and the half second is dropped.
        assertEquals(90_500, m.getDurationV());
        assertEquals("01:30", m.getDuration());
    }

    @Test
    public void filesAreMeasuredAndCopied() throws Exception {
        File dir = App.getInstance().getCacheDir();
        File src = new File(dir, "src.bin");
        File dst = new File(dir, "dst.bin");
        byte[] data = new byte[1536];
        data[1535] = 7;
        Files.write(src.toPath(), data);
        // dst starts at 4096 bytes, so a successful copy must also cut it down to 1536. The failed
        // copies further down must leave it untouched.
        Files.write(dst.toPath(), new byte[4096]);
        assertEquals("1.50KB", FileUtils.getFormattedFileSize(src));
        // A file that does not exist formats as 0B rather than failing.
        assertEquals("0B", FileUtils.getFormattedFileSize(new File(dir, "none")));
        File big = new File(dir, "big.bin");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(3L << 30); // sparse: takes no room on disk
        }
        // 3L << 30 is 3 GiB, beyond int range, so the length must come back as a long.
        assertEquals(3L << 30, FileUtils.getFileLength(big));
        big.delete();
        assertTrue(FileUtils.copyFile(src.getPath(), dst.getPath()));
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
        // Both a missing source and a missing parent directory for the target make copyFile return
        // false.
        assertFalse(FileUtils.copyFile(new File(dir, "none").getPath(), dst.getPath()));
        assertFalse(FileUtils.copyFile(src.getPath(), new File(dir, "no/such/dir.bin").getPath()));
        // dst still holds the bytes of the earlier good copy after both failed copies.
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
    }
}
