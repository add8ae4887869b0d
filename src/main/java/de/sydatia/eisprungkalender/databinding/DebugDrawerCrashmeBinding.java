/*
 * Binds the debug_drawer_crashme layout, a ConstraintLayout holding a button and a description
 * text. inflate builds the hierarchy and delegates to bind. bind resolves both views by ID before
 * calling the private constructor, so both fields are set on every binding it returns.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class DebugDrawerCrashmeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button ddCrashmeButton;

  @NonNull
  public final TextView ddCrashmeDescription;

  private DebugDrawerCrashmeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button ddCrashmeButton, @NonNull TextView ddCrashmeDescription) {
    this.rootView = rootView;
    this.ddCrashmeButton = ddCrashmeButton;
    this.ddCrashmeDescription = ddCrashmeDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugDrawerCrashmeBinding inflate(@NonNull LayoutInflater inflater) {
    // This single-argument form passes no parent, so the inflated view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugDrawerCrashmeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attachment happens through addView when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.debug_drawer_crashme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugDrawerCrashmeBinding bind(@NonNull View rootView) {
    int id;
    // If dd_crashme_button is missing, the description is never searched. The exception names
    // whichever ID id held at the break.
    missingId: {
      id = R.id.dd_crashme_button;
      Button ddCrashmeButton = ViewBindings.findChildViewById(rootView, id);
      if (ddCrashmeButton == null) {
        break missingId;
      }

      id = R.id.dd_crashme_description;
      TextView ddCrashmeDescription = ViewBindings.findChildViewById(rootView, id);
      if (ddCrashmeDescription == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DebugDrawerCrashmeBinding((ConstraintLayout) rootView, ddCrashmeButton,
          ddCrashmeDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
