/*
 * Wraps the list_ym layout, a ConstraintLayout with a single text view, so callers get that view
 * as a typed field. inflate creates the tree and delegates to bind, which does the one id lookup
 * and either returns the holder or throws naming the missing id.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class ListYmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView listTvYm;

  private ListYmBinding(@NonNull ConstraintLayout rootView, @NonNull TextView listTvYm) {
    this.rootView = rootView;
    this.listTvYm = listTvYm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListYmBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListYmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_ym, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListYmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.list_tv_ym;
      TextView listTvYm = rootView.findViewById(id);
      if (listTvYm == null) {
        break missingId;
      }

      // The cast assumes the tree's root is a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ListYmBinding((ConstraintLayout) rootView, listTvYm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
