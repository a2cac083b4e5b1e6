/*
 * Exposes a LinearLayout as the root of a ViewBinding.
 */
package com.fenverix.desktopnote.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemAudioBinding implements ViewBinding {
  @NonNull
  public LinearLayout audioItemRoot;

  /**
   * The covariant return gives callers a LinearLayout without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return audioItemRoot;
  }
}
