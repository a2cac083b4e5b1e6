/*
 * Wraps the note_widget_3 layout, a RelativeLayout root containing a GridView, and exposes the
 * grid plus the root again under the name parent. inflate inflates the tree and hands it to bind.
 * bind needs the grid lookup to succeed and the root to be a RelativeLayout.
 */
package com.fenverix.desktopnote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenverix.desktopnote.R;

public final class NoteWidget3Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView noteGridView;

  @NonNull
  public final RelativeLayout parent;

  private NoteWidget3Binding(@NonNull RelativeLayout rootView, @NonNull GridView noteGridView,
      @NonNull RelativeLayout parent) {
    this.rootView = rootView;
    this.noteGridView = noteGridView;
    this.parent = parent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteWidget3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoteWidget3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.note_widget_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoteWidget3Binding bind(@NonNull View rootView) {
    // Set before each lookup, so when the labeled block is left early it still names the id that
    // was not found.
    int id;
    missingId: {
      id = R.id.note_grid_view;
      GridView noteGridView = rootView.findViewById(id);
      if (noteGridView == null) {
        break missingId;
      }

      // This reuses the root rather than searching for a child, so parent and getRoot() refer to
      // one object.
      RelativeLayout parent = (RelativeLayout) rootView;

      return new NoteWidget3Binding((RelativeLayout) rootView, noteGridView, parent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
