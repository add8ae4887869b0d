/*
 * View binding for the activity_main layout, whose RelativeLayout root holds two FrameLayout
 * containers, one for regular content and one for full-screen content. inflate builds the tree and
 * passes it to bind, which requires both containers and throws naming the first missing one. The
 * binding only holds references and adds no views itself.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Both containers are non-null in every binding that bind returns.
   */
  @NonNull
  public final FrameLayout activityMainContentContainer;

  @NonNull
  public final FrameLayout activityMainFullScreenContainer;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout activityMainContentContainer,
      @NonNull FrameLayout activityMainFullScreenContainer) {
    this.rootView = rootView;
    this.activityMainContentContainer = activityMainContentContainer;
    this.activityMainFullScreenContainer = activityMainFullScreenContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is null, as from the one-argument overload, the root's own layout parameters
    // from the XML are not applied.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The content container is checked first, so it is the one named in the error when both are
      // missing.
      id = R.id.activity_main_content_container;
      FrameLayout activityMainContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityMainContentContainer == null) {
        break missingId;
      }

      id = R.id.activity_main_full_screen_container;
      FrameLayout activityMainFullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityMainFullScreenContainer == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout here; a layout with another root type fails with
      // ClassCastException at this point.
      return new ActivityMainBinding((RelativeLayout) rootView, activityMainContentContainer,
          activityMainFullScreenContainer);
    }
    // Converts the failing ID into its resource name so the exception message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
