/*
 * Binds the dialog_year_month_choose layout, a ConstraintLayout root holding one RecyclerView with
 * id dialog_ym_recy. inflate builds the tree and bind looks up the list. The list is stored in a
 * public final field, and bind throws a NullPointerException naming the id if it is absent.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class DialogYearMonthChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field name follows the dialog_ym_recy id.
   */
  @NonNull
  public final RecyclerView dialogYmRecy;

  private DialogYearMonthChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView dialogYmRecy) {
    this.rootView = rootView;
    this.dialogYmRecy = dialogYmRecy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogYearMonthChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogYearMonthChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.dialog_year_month_choose, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogYearMonthChooseBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // The single lookup; a null result jumps to the exception below.
      id = R.id.dialog_ym_recy;
      RecyclerView dialogYmRecy = rootView.findViewById(id);
      if (dialogYmRecy == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new DialogYearMonthChooseBinding((ConstraintLayout) rootView, dialogYmRecy);
    }
    // Resolves dialog_ym_recy's id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
