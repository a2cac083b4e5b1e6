/*
 * Binds the dialog_choose_column layout, a ConstraintLayout root with three FrameLayout children
 * whose ids are column_1, column_2 and column_3. inflate creates the tree and hands its root to
 * bind. bind finds the three frames in order and stores them in the binding, or throws naming the
 * first one absent.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class DialogChooseColumnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three frames are public final fields, set once in the constructor and read directly by
   * callers.
   */
  @NonNull
  public final FrameLayout column1;

  @NonNull
  public final FrameLayout column2;

  @NonNull
  public final FrameLayout column3;

  private DialogChooseColumnBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout column1, @NonNull FrameLayout column2, @NonNull FrameLayout column3) {
    this.rootView = rootView;
    this.column1 = column1;
    this.column2 = column2;
    this.column3 = column3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root, even when a parent is
    // supplied for layout params.
    View root = inflater.inflate(R.layout.dialog_choose_column, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseColumnBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Checked in the order column_1, column_2, column_3. If column_2 is missing, column_3 is
      // never looked up and the message names column_2.
      id = R.id.column_1;
      FrameLayout column1 = rootView.findViewById(id);
      if (column1 == null) {
        break missingId;
      }

      id = R.id.column_2;
      FrameLayout column2 = rootView.findViewById(id);
      if (column2 == null) {
        break missingId;
      }

      id = R.id.column_3;
      FrameLayout column3 = rootView.findViewById(id);
      if (column3 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new DialogChooseColumnBinding((ConstraintLayout) rootView, column1, column2, column3);
    }
    // id holds the lookup that broke out, resolved to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
