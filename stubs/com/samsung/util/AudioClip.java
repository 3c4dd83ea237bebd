/*
 * Stand-in for Samsung's device sound API (com.samsung.util.AudioClip), which no
 * registry serves. It holds just what Bablo calls: it opens the named clip in the
 * suite jar, throws IOException where it is missing, and plays nothing.
 */
package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

public class AudioClip {

    public AudioClip(int type, String name) throws IOException {
        InputStream in = AudioClip.class.getResourceAsStream(name);
        if (in == null)
            throw new IOException("no sound resource " + name);
        in.close();
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Silent here, unlike on a Samsung device.
     */
    public void play(int loop, int volume) {
    }

    public void stop() {
    }
}
