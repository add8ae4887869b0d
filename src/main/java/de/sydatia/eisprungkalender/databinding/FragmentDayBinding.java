/*
 * Binds the day layout: a LinearLayout root that is itself the main container, plus seven required
 * descendants, namely a button, a progress bar, its container, a scroll view and three more
 * LinearLayout containers. inflate builds the tree and passes its root to bind, which checks the
 * IDs one after another and stops at the first missing one. rootView and fragmentDayMainContainer
 * end up referring to the same object.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class FragmentDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout birthInfoContainer;

  @NonNull
  public final Button daySettingsButton;

  /**
   * Same object as rootView: bind takes it by casting the root instead of searching for it.
   */
  @NonNull
  public final LinearLayout fragmentDayMainContainer;

  @NonNull
  public final ProgressBar fragmentDayProgressBar;

  @NonNull
  public final LinearLayout fragmentDayProgressContainer;

  @NonNull
  public final ScrollView fragmentDayScrollView;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final LinearLayout settingItemsList;

  private FragmentDayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout birthInfoContainer, @NonNull Button daySettingsButton,
      @NonNull LinearLayout fragmentDayMainContainer, @NonNull ProgressBar fragmentDayProgressBar,
      @NonNull LinearLayout fragmentDayProgressContainer, @NonNull ScrollView fragmentDayScrollView,
      @NonNull LinearLayout infoContainer, @NonNull LinearLayout settingItemsList) {
    this.rootView = rootView;
    this.birthInfoContainer = birthInfoContainer;
    this.daySettingsButton = daySettingsButton;
    this.fragmentDayMainContainer = fragmentDayMainContainer;
    this.fragmentDayProgressBar = fragmentDayProgressBar;
    this.fragmentDayProgressContainer = fragmentDayProgressContainer;
    this.fragmentDayScrollView = fragmentDayScrollView;
    this.infoContainer = infoContainer;
    this.settingItemsList = settingItemsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is not attached and gets no layout params generated from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the day layout's root; the addView
    // below does the attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in this order and id is reassigned before each one, so the error always names
      // the first ID that is missing.
      id = R.id.birth_info_container;
      LinearLayout birthInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (birthInfoContainer == null) {
        break missingId;
      }

      id = R.id.day_settings_button;
      Button daySettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (daySettingsButton == null) {
        break missingId;
      }

      // The main container is the root view itself, so it is obtained by cast with no lookup and
      // no null check; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout fragmentDayMainContainer = (LinearLayout) rootView;

      id = R.id.fragment_day_progress_bar;
      ProgressBar fragmentDayProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDayProgressBar == null) {
        break missingId;
      }

      id = R.id.fragment_day_progress_container;
      LinearLayout fragmentDayProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDayProgressContainer == null) {
        break missingId;
      }

      id = R.id.fragment_day_scroll_view;
      ScrollView fragmentDayScrollView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentDayScrollView == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.setting_items_list;
      LinearLayout settingItemsList = ViewBindings.findChildViewById(rootView, id);
      if (settingItemsList == null) {
        break missingId;
      }

      return new FragmentDayBinding((LinearLayout) rootView, birthInfoContainer, daySettingsButton,
          fragmentDayMainContainer, fragmentDayProgressBar, fragmentDayProgressContainer,
          fragmentDayScrollView, infoContainer, settingItemsList);
    }
    // Converts the failing numeric ID to its resource name, e.g. the name of info_container if
    // that view is absent, before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
