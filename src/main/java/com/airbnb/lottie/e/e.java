/*
 * Clamps a float into [min, max] and tests inclusive membership, e.g. b(12, 0, 10) returns 10.
 */
package com.airbnb.lottie.e;

public class e {
  public static float b(float value, float min, float max) {
    return Math.max(min, Math.min(max, value));
  }

  public static boolean c(float value, float min, float max) {
    return value >= min && value <= max;
  }
}
