/*
 * Robolectric tests that drive c_2 through a 0-to-10-frame range lasting 100 ms, recording e() on
 * every update and counting end, cancel and repeat callbacks. play() advances time step by step,
 * and the tests check the direction of the recorded values, the final value, the animated fraction
 * and the callback counts for forward, negative-speed, reversing-repeat and cancelled runs.
 */
package com.airbnb.lottie.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.Choreographer;

import com.airbnb.lottie.e_2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class c_2Test {
    private final List<Float> frames = new ArrayList<>();
    private int ends;
    private int cancels;
    private int repeats;
    private c_2 animator;

    @Before
    public void setUp() {
        animator = new c_2();
        Choreographer.getInstance();
        animator.a(new e_2(0, 10, 100)); // 100 ms
        // The update listener receives the animator as a ValueAnimator, so it is cast back to read
        // e().
        animator.addUpdateListener(a -> frames.add(((c_2) a).e()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator a) { ends++; }
            @Override public void onAnimationCancel(Animator a) { cancels++; }
            @Override public void onAnimationRepeat(Animator a) { repeats++; }
        });
    }

    /**
     * Each step sleeps 5 ms of real time and moves the paused main looper 5 ms, so both clocks
     * advance; the loop stops early once isRunning() is false, and 200 steps allow about 1 s, ten
     * times the 100 ms span.
     */
    private void play(int frameCount) throws InterruptedException {
        for (int i = 0; i < frameCount && animator.isRunning(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    /**
     * Direction 1 requires non-decreasing values and -1 non-increasing ones; equal neighbours pass
     * either way.
     */
    private void assertFramesMove(float direction) {
        for (int i = 1; i < frames.size(); i++) {
            assertTrue(direction * (frames.get(i) - frames.get(i - 1)) >= 0);
        }
    }

    @Test
    public void playsForwardToTheEnd() throws Exception {
        animator.h();
        play(200);
        assertFalse(animator.isRunning());
        assertTrue(frames.size() > 2);
        assertFramesMove(1);
        assertEquals(10f, animator.e(), 0f);
        assertEquals(1f, animator.getAnimatedFraction(), 0f);
        assertEquals(1, ends);
    }

    @Test
    public void negativeSpeedPlaysDownFromMaxFrame() throws Exception {
        animator.a(-1f);
        animator.h();
        play(200);
        assertEquals(10f, frames.get(0), 0f);
        assertFramesMove(-1);
        assertEquals(0f, animator.e(), 0f);
        assertEquals(1f, animator.getAnimatedFraction(), 0f);
        assertEquals(1, ends);
    }

    @Test
    public void reverseModePlaysForthThenBack() throws Exception {
        // One repeat in REVERSE mode means a pass up to 10 and a pass back to 0, so play gets 400
        // steps and exactly one repeat and one end are expected.
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.h();
        play(400);
        assertEquals(1, repeats);
        assertEquals(1, ends);
        assertEquals(10f, Collections.max(frames), 0f);
        assertEquals(0f, animator.e(), 0f);
    }

    @Test
    public void cancelStops() throws Exception {
        animator.h();
        // Cancelling before any time passes is expected to produce no update, one cancel callback
        // and no end callback.
        animator.cancel();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertFalse(animator.isRunning());
        assertTrue(frames.isEmpty());
        assertEquals(1, cancels);
        assertEquals(0, ends);
    }
}
