/*
 * Wraps the sponsor_banner_placeholder layout, whose FrameLayout root is also exposed as
 * emsPlaceholder. Each inflate path funnels into bind, which checks for null and casts without any
 * child lookup.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.sydatia.eisprungkalender.R;

public final class SponsorBannerPlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout emsPlaceholder;

  private SponsorBannerPlaceholderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout emsPlaceholder) {
    this.rootView = rootView;
    this.emsPlaceholder = emsPlaceholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SponsorBannerPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SponsorBannerPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes only layout params here. When attachToParent is true, the root is
    // added afterwards so that bind gets the root rather than the parent.
    View root = inflater.inflate(R.layout.sponsor_banner_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SponsorBannerPlaceholderBinding bind(@NonNull View rootView) {
    // A null root fails here with an exception naming rootView, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // emsPlaceholder and rootView are one object. A root that is not a FrameLayout makes this cast
    // throw ClassCastException.
    FrameLayout emsPlaceholder = (FrameLayout) rootView;

    return new SponsorBannerPlaceholderBinding((FrameLayout) rootView, emsPlaceholder);
  }
}
