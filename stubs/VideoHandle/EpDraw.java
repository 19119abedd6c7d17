// Stand-in for EpMedia's EpDraw (VideoHandle.EpDraw): an image laid over the video.
package VideoHandle;

public class EpDraw {
    final String path;
    final int x;
    final int y;
    final int width;
    final int height;
    final boolean animation;

    public EpDraw(String picPath, int x, int y, int width, int height, boolean isAnimation) {
        path = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        animation = isAnimation;
    }
}
