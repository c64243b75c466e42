/*
 * Static helpers for player controls that format millisecond times as clock strings and build
 * state-dependent button drawables. createSelector produces a tinted copy of one drawable for each
 * non-default state through tintDrawable, which darkens the given color with scaleColor before
 * applying it as a filter.
 */
package app.player.control;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;

public class PlayerUtils {

  /**
   * Formats a time in milliseconds as [h:]mm:ss
   *
   * @param milliseconds input milliseconds time
   * @return the formatted time string
   */
  public static String formatTime(int milliseconds) {
    // Anything under one second, including negative values, shows as "00:00".
    if (milliseconds < 1000) {
      return "00:00";
    }
    String str = "";
    int second = milliseconds / 1000;
    // For example, 3725000 ms gives second 3725, hour 1, minute 62 % 60 = 2 and second 5, so the
    // result is "1:02:05". Hours appear only when nonzero and are not zero-padded.
    int hour = second / (60 * 60);
    int minute = second / 60 % 60;
    second = second % 60;
    if (hour > 0) {
      str += hour + ":";
    }
    if (minute >= 10) {
      str += minute + ":";
    } else {
      str += "0" + minute + ":";
    }
    if (second >= 10) {
      str += second;
    } else {
      str += "0" + second;
    }
    return str;
  }

  /**
   * Same steps as the int version, for long inputs.
   */
  public static String formatTime(long milliseconds) {
    if (milliseconds < 1000) {
      return "00:00";
    }
    String str = "";
    long second = milliseconds / 1000;
    long hour = second / (60 * 60);
    long minute = second / 60 % 60;
    second = second % 60;
    if (hour > 0) {
      str += hour + ":";
    }
    if (minute >= 10) {
      str += minute + ":";
    } else {
      str += "0" + minute + ":";
    }
    if (second >= 10) {
      str += second;
    } else {
      str += "0" + second;
    }
    return str;
  }

  public static StateListDrawable createSelector(Drawable drawable, @ColorInt int pressedColor) {
    StateListDrawable selector = new StateListDrawable();
    // StateListDrawable uses the first state set that matches, so order matters. A pressed view
    // gets 0.6 brightness even when disabled, and a focused, unpressed view gets 0.7 before the
    // disabled (0.4) entry is checked.
    selector.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused, android.R.attr.state_enabled}, drawable);
    selector.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_focused}, tintDrawable(drawable, pressedColor, 0.7f));
    selector.addState(new int[]{android.R.attr.state_pressed}, tintDrawable(drawable, pressedColor, 0.6f));
    selector.addState(new int[]{-android.R.attr.state_enabled}, tintDrawable(drawable, pressedColor, 0.4f));
    return selector;
  }

  public static Drawable tintDrawable(Drawable drawable, @ColorInt int color, float brightnessScale) {
    color = scaleColor(color, brightnessScale);
    // mutate gives the copy its own state, so the color filter does not change other drawables
    // built from the same constant state.
    Drawable tinted = drawable.getConstantState().newDrawable().mutate();
    tinted.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    return tinted;
  }

  @ColorInt public static int scaleColor(@ColorInt int color, float brightnessScale) {
    // Scales outside 0 to 1 return the color unchanged.
    if (brightnessScale < 0 || brightnessScale > 1) {
      return color;
    }

    int alpha = Color.alpha(color);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);

    // Alpha is kept, and each channel is multiplied and truncated, so red 200 at 0.6 becomes 120.
    return Color.argb(alpha, Math.max((int) (red * brightnessScale), 0), Math.max((int) (green * brightnessScale), 0), Math.max((int) (blue * brightnessScale), 0));
  }
}
