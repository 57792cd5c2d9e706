// Stand-in for the phone's sound device (the Nokia UI API's Sound): it keeps the play state that
// SoundPlayer reads and makes no sound.
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;
    // getState() is 0 while playing, as SoundPlayer expects
    private static final int PLAYING = 0;
    private static final int STOPPED = 1;
    private static final int RELEASED = 3;

    private int state;

    public Sound(byte[] data, int type) {
        state = STOPPED;
    }

    /**
     * Never ends by itself, unlike a real Sound.
     */
    public void play(int loop) {
        if (state != RELEASED) {
            state = PLAYING;
        }
    }

    public void stop() {
        if (state != RELEASED) {
            state = STOPPED;
        }
    }

    public void release() {
        state = RELEASED;
    }

    public int getState() {
        return state;
    }
}
