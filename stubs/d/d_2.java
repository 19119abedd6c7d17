// Stand-in for EpMedia's EpVideo (VideoHandle.EpVideo): a source video with crop, trim and image overlays.
package d;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    final String path;
    final List<b> draws = new ArrayList<>();
    String crop;
    float start = -1;
    float duration;

    public d_2(String path) {
        this.path = path;
    }

    public d_2 a(b draw) {
        draws.add(draw);
        return this;
    }

    public d_2 crop(float width, float height, float x, float y) {
        crop = "crop=" + (int) width + ":" + (int) height + ":" + (int) x + ":" + (int) y;
        return this;
    }

    public d_2 trim(float startSec, float durationSec) {
        start = startSec;
        duration = durationSec;
        return this;
    }
}
