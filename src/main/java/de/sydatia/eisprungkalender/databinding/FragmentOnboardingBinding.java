/*
 * Binds the onboarding layout: under a ConstraintLayout root it requires an ImageButton, a
 * WormDotsIndicator and a ViewPager, each found by ID. The inflate overloads create the tree and
 * pass it to bind. bind searches the IDs in that order and throws a NullPointerException naming
 * the first missing one. The binding only references these views and does not link the indicator
 * and the pager to each other.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import de.sydatia.eisprungkalender.R;

public final class FragmentOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton fragmentOnboardingCloseButton;

  @NonNull
  public final WormDotsIndicator fragmentOnboardingPageIndicator;

  @NonNull
  public final ViewPager fragmentOnboardingViewPager;

  private FragmentOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton fragmentOnboardingCloseButton,
      @NonNull WormDotsIndicator fragmentOnboardingPageIndicator,
      @NonNull ViewPager fragmentOnboardingViewPager) {
    this.rootView = rootView;
    this.fragmentOnboardingCloseButton = fragmentOnboardingCloseButton;
    this.fragmentOnboardingPageIndicator = fragmentOnboardingPageIndicator;
    this.fragmentOnboardingViewPager = fragmentOnboardingViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching is done below and needs a non-null parent when
    // attachToParent is true, and the inflated root stays what bind receives.
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fragment_onboarding_close_button;
      ImageButton fragmentOnboardingCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOnboardingCloseButton == null) {
        break missingId;
      }

      id = R.id.fragment_onboarding_page_indicator;
      // The assignment casts the found view to WormDotsIndicator, so a view of another class with
      // this ID raises ClassCastException instead of the missing-ID error.
      WormDotsIndicator fragmentOnboardingPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOnboardingPageIndicator == null) {
        break missingId;
      }

      id = R.id.fragment_onboarding_view_pager;
      ViewPager fragmentOnboardingViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOnboardingViewPager == null) {
        break missingId;
      }

      return new FragmentOnboardingBinding((ConstraintLayout) rootView,
          fragmentOnboardingCloseButton, fragmentOnboardingPageIndicator,
          fragmentOnboardingViewPager);
    }
    // id still holds the last ID tried, the one that was not found, which getResourceName turns
    // into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
