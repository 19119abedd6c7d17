package com.jaltelio.videoeffect.h;

// Holder of the composer's listener (obfuscated name kept as the callers use it)
public class g_2 {

    public interface b {
        void a(double progress);

        // done
        void b();

        // failed
        void c(Exception exception);
    }
}
