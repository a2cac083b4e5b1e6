/*
 * Binds the dialog_text_confim layout, a ConstraintLayout root with five TextViews. Their ids are
 * dialog_confirm_cancel, dialog_confirm_confirm, dialog_confirm_content, dialog_confirm_other and
 * dialog_confirm_title. inflate builds the tree from the resource and passes its root to bind.
 * bind fetches the five children by id in that order and hands them to the private constructor. A
 * missing child stops bind with an exception naming its id, so a binding is never built with any
 * of the five left unset.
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

public final class DialogTextConfimBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five TextView fields appear in alphabetical order of their ids, the same order bind looks
   * them up. Each is final and set once by the constructor.
   */
  @NonNull
  public final TextView dialogConfirmCancel;

  @NonNull
  public final TextView dialogConfirmConfirm;

  @NonNull
  public final TextView dialogConfirmContent;

  @NonNull
  public final TextView dialogConfirmOther;

  @NonNull
  public final TextView dialogConfirmTitle;

  private DialogTextConfimBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogConfirmCancel, @NonNull TextView dialogConfirmConfirm,
      @NonNull TextView dialogConfirmContent, @NonNull TextView dialogConfirmOther,
      @NonNull TextView dialogConfirmTitle) {
    this.rootView = rootView;
    this.dialogConfirmCancel = dialogConfirmCancel;
    this.dialogConfirmConfirm = dialogConfirmConfirm;
    this.dialogConfirmContent = dialogConfirmContent;
    this.dialogConfirmOther = dialogConfirmOther;
    this.dialogConfirmTitle = dialogConfirmTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextConfimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextConfimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root comes back, with parent only lending layout params.
    View root = inflater.inflate(R.layout.dialog_text_confim, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextConfimBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // id always holds the view last tried. If only the title is absent, the first four lookups
      // succeed and the message names dialog_confirm_title.
      id = R.id.dialog_confirm_cancel;
      TextView dialogConfirmCancel = rootView.findViewById(id);
      if (dialogConfirmCancel == null) {
        break missingId;
      }

      id = R.id.dialog_confirm_confirm;
      TextView dialogConfirmConfirm = rootView.findViewById(id);
      if (dialogConfirmConfirm == null) {
        break missingId;
      }

      id = R.id.dialog_confirm_content;
      TextView dialogConfirmContent = rootView.findViewById(id);
      if (dialogConfirmContent == null) {
        break missingId;
      }

      id = R.id.dialog_confirm_other;
      TextView dialogConfirmOther = rootView.findViewById(id);
      if (dialogConfirmOther == null) {
        break missingId;
      }

      id = R.id.dialog_confirm_title;
      TextView dialogConfirmTitle = rootView.findViewById(id);
      if (dialogConfirmTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new DialogTextConfimBinding((ConstraintLayout) rootView, dialogConfirmCancel,
          dialogConfirmConfirm, dialogConfirmContent, dialogConfirmOther, dialogConfirmTitle);
    }
    // Turns the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
