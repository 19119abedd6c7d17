/*
 * Supplies the fixed set of 40 sticker images as mipmap resource ids, in order from 01 to 40. Also
 * formats millisecond durations as minutes and seconds for display.
 */
package com.torvanex.digital.master.utils;

import com.torvanex.digital.master.R;

import java.util.ArrayList;
import java.util.Locale;

public class StickerUtils {
    /**
     * Shared across all calls and returned directly, so every caller holds the same list instance.
     */
    private final static ArrayList<Integer> stickerResIds = new ArrayList<>();

    public static ArrayList<Integer> getStickerResIds() {
        // Rebuilt whenever the count is not 40. The first call fills it, and a list that a caller
        // has shrunk or grown goes back to the 40 ids in order on the next call.
        if (stickerResIds.size() != 40) {
            stickerResIds.clear();
            stickerResIds.add(R.mipmap.ic_stickers01);
            stickerResIds.add(R.mipmap.ic_stickers02);
            stickerResIds.add(R.mipmap.ic_stickers03);
            stickerResIds.add(R.mipmap.ic_stickers04);
            stickerResIds.add(R.mipmap.ic_stickers05);
            stickerResIds.add(R.mipmap.ic_stickers06);
            stickerResIds.add(R.mipmap.ic_stickers07);
            stickerResIds.add(R.mipmap.ic_stickers08);
            stickerResIds.add(R.mipmap.ic_stickers09);
            stickerResIds.add(R.mipmap.ic_stickers10);
            stickerResIds.add(R.mipmap.ic_stickers11);
            stickerResIds.add(R.mipmap.ic_stickers12);
            stickerResIds.add(R.mipmap.ic_stickers13);
            stickerResIds.add(R.mipmap.ic_stickers14);
            stickerResIds.add(R.mipmap.ic_stickers15);
            stickerResIds.add(R.mipmap.ic_stickers16);
            stickerResIds.add(R.mipmap.ic_stickers17);
            stickerResIds.add(R.mipmap.ic_stickers18);
            stickerResIds.add(R.mipmap.ic_stickers19);
            stickerResIds.add(R.mipmap.ic_stickers20);
            stickerResIds.add(R.mipmap.ic_stickers21);
            stickerResIds.add(R.mipmap.ic_stickers22);
            stickerResIds.add(R.mipmap.ic_stickers23);
            stickerResIds.add(R.mipmap.ic_stickers24);
            stickerResIds.add(R.mipmap.ic_stickers25);
            stickerResIds.add(R.mipmap.ic_stickers26);
            stickerResIds.add(R.mipmap.ic_stickers27);
            stickerResIds.add(R.mipmap.ic_stickers28);
            stickerResIds.add(R.mipmap.ic_stickers29);
            stickerResIds.add(R.mipmap.ic_stickers30);
            stickerResIds.add(R.mipmap.ic_stickers31);
            stickerResIds.add(R.mipmap.ic_stickers32);
            stickerResIds.add(R.mipmap.ic_stickers33);
            stickerResIds.add(R.mipmap.ic_stickers34);
            stickerResIds.add(R.mipmap.ic_stickers35);
            stickerResIds.add(R.mipmap.ic_stickers36);
            stickerResIds.add(R.mipmap.ic_stickers37);
            stickerResIds.add(R.mipmap.ic_stickers38);
            stickerResIds.add(R.mipmap.ic_stickers39);
            stickerResIds.add(R.mipmap.ic_stickers40);
        }
        return stickerResIds;
    }

    public static String formatDuration(long duration) {
        // Cuts to whole seconds before splitting: 125900 ms becomes 125 s, which is 2 minutes and
        // 5 seconds, giving "02:05".
        duration = duration / 1000;
        long minute = duration / 60;
        long second = duration % 60;
        // Minutes are not wrapped into hours, so 3725000 ms gives "62:05". The fixed Locale.CHINA
        // keeps the digit formatting independent of the device locale.
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }
}
