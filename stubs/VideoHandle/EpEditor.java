// Stand-in for EpMedia's EpEditor (VideoHandle.EpEditor): runs Debian's ffmpeg program in a background thread.
package VideoHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    public static class OutputOption {
        final String outPath;
        int width;
        int height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> args = new ArrayList<>();
        if (video.start >= 0) args.addAll(Arrays.asList("-ss", String.valueOf(video.start), "-t", String.valueOf(video.duration)));
        args.addAll(Arrays.asList("-i", video.path));
        StringBuilder f = new StringBuilder("[0:v]").append(video.crop == null ? "null" : video.crop).append("[v0]");
        int n = video.draws.size();
        for (int i = 0; i < n; i++) {
            EpDraw d = video.draws.get(i);
            if (d.animation) args.addAll(Arrays.asList("-ignore_loop", "0"));
            args.addAll(Arrays.asList("-i", d.path));
            f.append(";[").append(i + 1).append(":v]scale=").append(d.width).append(':').append(d.height).append("[p").append(i)
                    .append("];[v").append(i).append("][p").append(i).append("]overlay=").append(d.x).append(':').append(d.y)
                    .append(d.animation ? ":shortest=1" : "").append("[v").append(i + 1).append(']');
        }
        f.append(";[v").append(n).append("]scale=")
                .append(output.width > 0 ? String.valueOf(output.width / 2 * 2) : "trunc(iw/2)*2").append(':')
                .append(output.height > 0 ? String.valueOf(output.height / 2 * 2) : "trunc(ih/2)*2").append("[out]");
        args.addAll(Arrays.asList("-filter_complex", f.toString(), "-map", "[out]", "-map", "0:a?", "-c:v", "libx264",
                "-preset", "veryfast", "-pix_fmt", "yuv420p", "-c:a", "aac", output.outPath));
        run(args, output.outPath, video.start >= 0 ? (long) (video.duration * 1000) : 0, listener);
    }

    public static void execCmd(String[] cmd, long durationMs, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList(cmd));
        run(args, args.get(args.size() - 1), durationMs, listener);
    }

    private static void run(List<String> args, String outPath, long durationMs, OnEditorListener listener) {
        args.addAll(0, Arrays.asList("ffmpeg", "-nostdin", "-y"));
        File out = new File(outPath);
        new Thread(() -> {
            boolean ok;
            Process p = null;
            try {
                p = new ProcessBuilder(args).redirectOutput(new File("/dev/null")).start();
                double total = durationMs / 1000.0;
                Scanner s = new Scanner(p.getErrorStream()).useDelimiter("[\r\n]+");
                while (s.hasNext()) {
                    Matcher m = TIME.matcher(s.next());
                    if (!m.find()) continue;
                    double sec = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60 + Double.parseDouble(m.group(4));
                    if (m.group(1).startsWith("D")) {
                        if (total <= 0) total = sec;
                    } else if (total > 0) {
                        listener.onProgress((float) Math.min(1, sec / total));
                    }
                }
                ok = p.waitFor() == 0 && out.length() > 0;
            } catch (Exception e) {
                ok = false;
                if (p != null) p.destroyForcibly();
            }
            if (ok) {
                listener.onSuccess();
            } else {
                out.delete();
                listener.onFailure();
            }
        }, "ffmpeg").start();
    }
}
