// Stand-in for EpMedia's EpVideo (VideoHandle.EpVideo): a source video with crop, trim and image overlays.
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {
    final String path;
    final List<EpDraw> draws = new ArrayList<>();
    String crop;
    float start = -1;
    float duration;

    public EpVideo(String path) {
        this.path = path;
    }

    public EpVideo addDraw(EpDraw draw) {
        draws.add(draw);
        return this;
    }

    public EpVideo crop(float width, float height, float x, float y) {
        crop = "crop=" + (int) width + ":" + (int) height + ":" + (int) x + ":" + (int) y;
        return this;
    }

    public EpVideo clip(float startSec, float durationSec) {
        start = startSec;
        duration = durationSec;
        return this;
    }
}
