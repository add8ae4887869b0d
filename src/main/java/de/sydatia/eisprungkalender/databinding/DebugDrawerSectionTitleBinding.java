/*
 * Holds the views of the section-title layout: the inflate overloads build the view tree and pass
 * its root to bind, which finds the one required TextView beneath it and keeps it alongside the
 * root. bind also accepts a tree inflated elsewhere, and throws a NullPointerException naming the
 * ID when the TextView is absent.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class DebugDrawerSectionTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ddSectionTitle;

  private DebugDrawerSectionTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ddSectionTitle) {
    this.rootView = rootView;
    this.ddSectionTitle = ddSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugDrawerSectionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugDrawerSectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the step below, so the inflater returns the layout's own root rather
    // than the parent; parent only supplies layout params.
    View root = inflater.inflate(R.layout.debug_drawer_section_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugDrawerSectionTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.dd_section_title;
      TextView ddSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (ddSectionTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException.
      return new DebugDrawerSectionTitleBinding((LinearLayout) rootView, ddSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
