/*
 * Gives typed access to the activity_start layout: a RelativeLayout root holding a full-screen
 * FrameLayout container, a ProgressBar and a splash image. The inflate overloads inflate the
 * layout and pass the root to bind. bind resolves the three ids in field order and throws with the
 * name of the first missing one. Otherwise it builds a binding whose final fields stay fixed for
 * its lifetime.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;
import de.sydatia.eisprungkalender.components.AspectImage;

public final class ActivityStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout activityStartFullScreenContainer;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * splashImage has the app's own AspectImage type, so the view under splash_image must be of that
   * class. Otherwise the typed assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final AspectImage splashImage;

  private ActivityStartBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout activityStartFullScreenContainer, @NonNull ProgressBar progressBar,
      @NonNull AspectImage splashImage) {
    this.rootView = rootView;
    this.activityStartFullScreenContainer = activityStartFullScreenContainer;
    this.progressBar = progressBar;
    this.splashImage = splashImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, otherwise addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // An absent progress_bar stops the checks before splash_image is looked up, so only one
    // missing id is ever reported per call.
    missingId: {
      id = R.id.activity_start_full_screen_container;
      FrameLayout activityStartFullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityStartFullScreenContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.splash_image;
      AspectImage splashImage = ViewBindings.findChildViewById(rootView, id);
      if (splashImage == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and runs only after all three views have been
      // found.
      return new ActivityStartBinding((RelativeLayout) rootView, activityStartFullScreenContainer,
          progressBar, splashImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
