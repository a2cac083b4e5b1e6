/*
 * Exposes a FrameLayout as the root of a ViewBinding.
 */
package com.fenverix.desktopnote.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentNoteBinding implements ViewBinding {
  @NonNull
  public FrameLayout noteRoot;

  /**
   * The return type narrows View to FrameLayout, sparing callers a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return noteRoot;
  }
}
