/*
 * Exposes a ConstraintLayout as a ViewBinding root.
 */
package com.fenverix.desktopnote.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityTextEditBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout textEditRoot;

  /**
   * Reads the field on each call rather than caching it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return textEditRoot;
  }
}
