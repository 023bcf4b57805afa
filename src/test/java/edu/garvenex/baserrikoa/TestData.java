package edu.garvenex.baserrikoa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

/** What the tests share: running the main thread's pending work. */
public final class TestData {
    private TestData() {
    }

    /** Runs what is posted to the main thread, Firebase callbacks and layout passes included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
