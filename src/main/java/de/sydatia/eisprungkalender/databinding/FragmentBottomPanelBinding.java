/*
 * Holds the bottom-panel layout's two required children, a FrameLayout container and an ImageView,
 * under a ConstraintLayout root. inflate builds the tree and delegates to bind. bind finds both
 * children by ID, checking the container first, and throws a NullPointerException naming the first
 * one it cannot find.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class FragmentBottomPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentBottomPanelContentContainer;

  @NonNull
  public final ImageView fragmentBottomPanelTopLine;

  private FragmentBottomPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentBottomPanelContentContainer,
      @NonNull ImageView fragmentBottomPanelTopLine) {
    this.rootView = rootView;
    this.fragmentBottomPanelContentContainer = fragmentBottomPanelContentContainer;
    this.fragmentBottomPanelTopLine = fragmentBottomPanelTopLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater returns the panel's own root; attachment, if
    // asked for, happens just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fragment_bottom_panel_content_container;
      FrameLayout fragmentBottomPanelContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBottomPanelContentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_bottom_panel_top_line;
      ImageView fragmentBottomPanelTopLine = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBottomPanelTopLine == null) {
        break missingId;
      }

      // Only a ConstraintLayout root passes this cast; both children are known to be non-null at
      // this point.
      return new FragmentBottomPanelBinding((ConstraintLayout) rootView,
          fragmentBottomPanelContentContainer, fragmentBottomPanelTopLine);
    }
    // id still holds the ID whose lookup returned null, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
