/*
 * Abstract ValueAnimator base whose protected methods let subclasses fire start, repeat, end,
 * cancel and update callbacks themselves. Update listeners live in this class's own set, so the
 * overridden add and remove methods never reach ValueAnimator's list. Lifecycle listeners stay
 * registered with ValueAnimator and are read back through getListeners() each time they are
 * notified.
 */
package com.airbnb.lottie.e;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class a_2 extends ValueAnimator {
  // ValueAnimator keeps its update listeners private.
  private final Set<AnimatorUpdateListener> updateListeners = new CopyOnWriteArraySet<>();

  @Override public void addUpdateListener(AnimatorUpdateListener listener) {
    updateListeners.add(listener);
  }

  @Override public void removeUpdateListener(AnimatorUpdateListener listener) {
    updateListeners.remove(listener);
  }

  @Override public void removeAllUpdateListeners() {
    updateListeners.clear();
  }

  private ArrayList<AnimatorListener> listeners() {
    ArrayList<AnimatorListener> listeners = getListeners();
    // Iterating a copy lets a listener remove itself during a callback without breaking the loop;
    // getListeners() returns null when none were added, which yields an empty list here.
    return listeners == null ? new ArrayList<AnimatorListener>() : new ArrayList<>(listeners);
  }

  protected void a(boolean reversed) {
    for (AnimatorListener listener : listeners()) {
      listener.onAnimationStart(this, reversed);
    }
  }

  protected void a() {
    for (AnimatorListener listener : listeners()) {
      listener.onAnimationRepeat(this);
    }
  }

  protected void b(boolean reversed) {
    for (AnimatorListener listener : listeners()) {
      listener.onAnimationEnd(this, reversed);
    }
  }

  protected void b() {
    for (AnimatorListener listener : listeners()) {
      listener.onAnimationCancel(this);
    }
  }

  protected void c() {
    for (AnimatorUpdateListener listener : updateListeners) {
      listener.onAnimationUpdate(this);
    }
  }
}
