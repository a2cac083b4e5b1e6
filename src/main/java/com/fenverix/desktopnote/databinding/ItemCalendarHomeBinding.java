/*
 * Exposes a RelativeLayout through ViewBinding so callers get it as the root view.
 */
package com.fenverix.desktopnote.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCalendarHomeBinding implements ViewBinding {
  @NonNull
  public RelativeLayout calendarHomeItemRoot;

  /**
   * Returns the stored field unchanged on each call.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return calendarHomeItemRoot;
  }
}
