/*
 * Binds the tab bar screen: a Material BottomNavigationView and a FrameLayout content container
 * under a ConstraintLayout root. bind looks up the bottom navigation first and the container
 * second. It returns the holder when both exist and otherwise throws a NullPointerException whose
 * message carries the resource name of the missing ID.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.sydatia.eisprungkalender.R;

public final class FragmentTabBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView fragmentTabBarBottomNavigation;

  @NonNull
  public final FrameLayout fragmentTabBarContentContainer;

  private FragmentTabBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView fragmentTabBarBottomNavigation,
      @NonNull FrameLayout fragmentTabBarContentContainer) {
    this.rootView = rootView;
    this.fragmentTabBarBottomNavigation = fragmentTabBarBottomNavigation;
    this.fragmentTabBarContentContainer = fragmentTabBarContentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; instead, the root is added to parent here.
    // That requires parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.fragment_tab_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabBarBinding bind(@NonNull View rootView) {
    int id;
    // This is a labelled block: any break skips the return and falls through to the error path
    // below, with id set to the lookup that failed.
    missingId: {
      id = R.id.fragment_tab_bar_bottom_navigation;
      BottomNavigationView fragmentTabBarBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTabBarBottomNavigation == null) {
        break missingId;
      }

      id = R.id.fragment_tab_bar_content_container;
      FrameLayout fragmentTabBarContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTabBarContentContainer == null) {
        break missingId;
      }

      return new FragmentTabBarBinding((ConstraintLayout) rootView, fragmentTabBarBottomNavigation,
          fragmentTabBarContentContainer);
    }
    // For example, if fragment_tab_bar_content_container is absent, the message ends in
    // package:id/fragment_tab_bar_content_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
