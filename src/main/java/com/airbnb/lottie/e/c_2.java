/*
 * Drives a frame value e_3 from Choreographer frame callbacks. doFrame measures the nanoseconds
 * since the last step, turns them into frames with n(), and moves e_3 forward or backward by the
 * sign of the speed b. When e_3 leaves [j(), k()], it either starts a new repeat or stops. l()
 * posts the callback and sets a; m() removes the callback and clears a. Most getters return 0
 * until a composition is stored with a(e_2).
 */
package com.airbnb.lottie.e;

import android.view.Choreographer;

import com.airbnb.lottie.e_2;

public class c_2 extends a_2 implements Choreographer.FrameCallback {
  private e_2 i;
  private float b = 1f;
  private boolean c = false;
  private long d = 0;
  private float e_3 = 0f;
  private int f = 0;
  /**
   * Integer.MIN_VALUE and MAX_VALUE act as "unset" markers; j() and k() then fall back to i.d()
   * and i.e().
   */
  private float g = Integer.MIN_VALUE;
  private float h = Integer.MAX_VALUE;

  // True while the frame callback is posted.
  protected boolean a = false;

  /**
   * Nanoseconds per frame: 1e9 divided by i.f() and by the absolute speed. For example, i.f()=60
   * at speed 2 gives about 8,333,333. Without a composition it returns Float.MAX_VALUE, so dt
   * stays near zero.
   */
  private float n() {
    return i == null ? Float.MAX_VALUE : 1e9f / i.f() / Math.abs(b);
  }

  /**
   * A negative speed means the frames play backward.
   */
  private boolean o() {
    return g() < 0;
  }

  private void p() {
    if (i == null) {
      return;
    }
    if (e_3 < g || e_3 > h) {
      throw new IllegalStateException(String.format("Frame must be [%f,%f]. It is %f", g, h,
          e_3));
    }
  }

  public void a(float speed) {
    this.b = speed;
  }

  /**
   * Returns early on an unchanged frame, so the timestamp is not reset and c() is not called.
   * Otherwise it resets d so the next doFrame measures from now.
   */
  public void a(int frame) {
    if (e_3 == frame) {
      return;
    }
    this.e_3 = e.b(frame, j(), k());
    d = System.nanoTime();
    c();
  }

  /**
   * Stores both bounds, then passes the current frame back through a(int) so it is rechecked
   * against them.
   */
  public void a(int minFrame, int maxFrame) {
    float minBound = i == null ? Float.MIN_VALUE : i.d();
    float maxBound = i == null ? Float.MAX_VALUE : i.e();
    this.g = e.b(minFrame, minBound, maxBound);
    this.h = e.b(maxFrame, minBound, maxBound);
    a((int) e.b(e_3, minFrame, maxFrame));
  }

  public void a(e_2 composition) {
    this.i = composition;
    // While g still holds the MIN_VALUE marker, max() picks i.d(); likewise min() picks i.e() for
    // h.
    a((int) Math.max(g, composition.d()),
        (int) Math.min(h, composition.e()));
    a((int) e_3);
    d = System.nanoTime();
  }

  public void b(int minFrame) {
    a(minFrame, (int) this.h);
  }

  public void c(int maxFrame) {
    a((int) this.g, maxFrame);
  }

  @Override public void cancel() {
    b();
    m();
  }

  /**
   * Position within the whole composition, e.g. i.d()=0, i.e()=100 and frame 25 give 0.25.
   */
  public float d() {
    return i == null ? 0f :
        (e_3 - i.d()) / (i.e() - i.d());
  }

  @Override public void doFrame(long frameTimeNanos) {
    // Reposts the callback first, so the next frame arrives even when this one returns early.
    l();
    if (i == null || !isRunning()) {
      return;
    }

    long now = System.nanoTime();
    // For example, 16,666,667 ns elapsed with n()=16,666,667 gives dt=1 frame.
    float dt = (now - d) / n();
    e_3 += dt * (o() ? -1 : 1);
    // Checked before e.b is applied, so overshooting the bounds is what ends a pass.
    boolean ended = !e.c(e_3, j(), k());
    e_3 = e.b(e_3, j(), k());
    d = now;
    c();

    if (ended) {
      // f counts the repeats already started; INFINITE never stops.
      if (getRepeatCount() == INFINITE || f < getRepeatCount()) {
        a();
        f++;

        // In REVERSE, f() negates the speed so the next pass runs the other way; otherwise the
        // frame jumps back to the starting edge for the current direction.
        if (getRepeatMode() == REVERSE) {
          c = !c;
          f();
        } else {
          e_3 = o() ? k() : j();
        }
        d = now;
      } else {
        // On the last pass, the frame rests on the edge in the play direction and the callbacks
        // stop.
        e_3 = o() ? j() : k();
        m();
        b(o());
      }
    }
    p();
  }

  public float e() {
    return e_3;
  }

  public void f() {
    a(-g());
  }

  public float g() {
    return b;
  }

  /**
   * Progress in the play direction, e.g. bounds 10..50 and frame 20 give 0.25 forward and 0.75
   * backward.
   */
  @Override public float getAnimatedFraction() {
    return i == null ? 0f : o() ?
        (k() - e_3) / (k() - j()) :
        (e_3 - j()) / (k() - j());
  }

  @Override public Object getAnimatedValue() {
    return d();
  }

  @Override public long getDuration() {
    return i == null ? 0 : (long) i.c();
  }

  /**
   * Starts playback: puts the frame on the starting edge for the direction, clears the repeat
   * count, and posts the callback.
   */
  public void h() {
    a(o());
    a((int) (o() ? k() : j()));
    d = System.nanoTime();
    f = 0;
    l();
  }

  public void i() {
    m();
    b(o());
  }

  @Override public boolean isRunning() {
    return a;
  }

  public float j() {
    if (i == null) {
      return 0;
    }
    return g == Integer.MIN_VALUE ? i.d() : g;
  }

  public float k() {
    if (i == null) {
      return 0;
    }
    return h == Integer.MAX_VALUE ? i.e() : h;
  }

  protected void l() {
    m();
    Choreographer.getInstance().postFrameCallback(this);
    this.a = true;
  }

  protected void m() {
    Choreographer.getInstance().removeFrameCallback(this);
    this.a = false;
  }

  @Override public void setRepeatMode(int repeatMode) {
    super.setRepeatMode(repeatMode);
    // Leaving REVERSE during a flipped pass restores the original speed sign.
    if (repeatMode != REVERSE && c) {
      c = false;
      f();
    }
  }
}
