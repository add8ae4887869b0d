/*
 * Binds the onboarding-page layout, whose ConstraintLayout root must contain one WebView with the
 * ID fragment_onboarding_page_web_view. inflate builds the tree and passes the root to bind. bind
 * keeps the WebView alongside the root, or throws a NullPointerException naming the ID when it is
 * absent. The binding neither configures nor loads the WebView.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class FragmentOnboardingPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView fragmentOnboardingPageWebView;

  private FragmentOnboardingPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView fragmentOnboardingPageWebView) {
    this.rootView = rootView;
    this.fragmentOnboardingPageWebView = fragmentOnboardingPageWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so bind receives the page's own root; with attachToParent
    // true the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_onboarding_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fragment_onboarding_page_web_view;
      WebView fragmentOnboardingPageWebView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentOnboardingPageWebView == null) {
        break missingId;
      }

      // Any root type other than ConstraintLayout fails this cast with a ClassCastException.
      return new FragmentOnboardingPageBinding((ConstraintLayout) rootView,
          fragmentOnboardingPageWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
