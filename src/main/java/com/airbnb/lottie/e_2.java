/*
 * Immutable frame range and frame rate; c() gives the span in milliseconds, e.g. frames 0 to 10 at
 * 100 per second: (10 - 0) / 100 * 1000 = 100.
 */
package com.airbnb.lottie;

public class e_2 {
  private final float startFrame;
  private final float endFrame;
  private final float frameRate;

  public e_2(float startFrame, float endFrame, float frameRate) {
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
  }

  public float c() {
    return (endFrame - startFrame) / frameRate * 1000;
  }

  public float d() {
    return startFrame;
  }

  public float e() {
    return endFrame;
  }

  public float f() {
    return frameRate;
  }
}
