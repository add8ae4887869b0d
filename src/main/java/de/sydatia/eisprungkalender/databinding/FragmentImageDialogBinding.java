/*
 * Binds the image-dialog layout: a RelativeLayout root holding a required ImageButton and a
 * required ImageView. inflate builds the tree and hands its root to bind. bind looks up the button
 * first, then the image view, and throws a NullPointerException naming the first absent ID.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class FragmentImageDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton fragmentImageDialogClose;

  @NonNull
  public final ImageView fragmentImageDialogImageView;

  private FragmentImageDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton fragmentImageDialogClose,
      @NonNull ImageView fragmentImageDialogImageView) {
    this.rootView = rootView;
    this.fragmentImageDialogClose = fragmentImageDialogClose;
    this.fragmentImageDialogImageView = fragmentImageDialogImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, leaving the root detached and without
    // parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflated root, not the parent, reaches bind; the
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_image_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fragment_image_dialog_close;
      // If this lookup fails, the image view is never searched, so a call reports only one missing
      // ID.
      ImageButton fragmentImageDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageDialogClose == null) {
        break missingId;
      }

      id = R.id.fragment_image_dialog_image_view;
      ImageView fragmentImageDialogImageView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentImageDialogImageView == null) {
        break missingId;
      }

      return new FragmentImageDialogBinding((RelativeLayout) rootView, fragmentImageDialogClose,
          fragmentImageDialogImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
