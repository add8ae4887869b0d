/*
 * Collects the service page's views into one object: a toolbar, a scroll view, a progress bar and
 * its container, a set of link text views, a container bound next to the migrate link, and a logo
 * image. Callers inflate the layout or pass an existing root to bind. bind resolves all sixteen
 * required children by ID before building the holder. The caller therefore gets either every field
 * non-null or a NullPointerException naming the first absent ID.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;
import de.sydatia.eisprungkalender.components.AspectImage;

public final class FragmentPageServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar fragmentPageServiceProgressBar;

  @NonNull
  public final LinearLayout fragmentPageServiceProgressContainer;

  @NonNull
  public final ScrollView fragmentPageServiceScrollview;

  @NonNull
  public final Toolbar fragmentPageServiceToolbar;

  @NonNull
  public final TextView linkAskUs;

  /**
   * This view is required in the layout like every other link, whatever visibility it is later
   * given. Leaving it out of the XML makes bind throw.
   */
  @NonNull
  public final TextView linkDebug;

  @NonNull
  public final TextView linkInvite;

  @NonNull
  public final TextView linkLegal;

  @NonNull
  public final TextView linkManual;

  @NonNull
  public final TextView linkMigrate;

  /**
   * This container is bound separately from linkMigrate. Both are required, so a layout that drops
   * either one fails in bind.
   */
  @NonNull
  public final LinearLayout linkMigrateContainer;

  @NonNull
  public final TextView linkPrivacy;

  @NonNull
  public final TextView linkPrivacySettings;

  @NonNull
  public final TextView linkRateUs;

  @NonNull
  public final TextView linkSettings;

  @NonNull
  public final AspectImage sydatiaLogo;

  private FragmentPageServiceBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar fragmentPageServiceProgressBar,
      @NonNull LinearLayout fragmentPageServiceProgressContainer,
      @NonNull ScrollView fragmentPageServiceScrollview,
      @NonNull Toolbar fragmentPageServiceToolbar, @NonNull TextView linkAskUs,
      @NonNull TextView linkDebug, @NonNull TextView linkInvite, @NonNull TextView linkLegal,
      @NonNull TextView linkManual, @NonNull TextView linkMigrate,
      @NonNull LinearLayout linkMigrateContainer, @NonNull TextView linkPrivacy,
      @NonNull TextView linkPrivacySettings, @NonNull TextView linkRateUs,
      @NonNull TextView linkSettings, @NonNull AspectImage sydatiaLogo) {
    this.rootView = rootView;
    this.fragmentPageServiceProgressBar = fragmentPageServiceProgressBar;
    this.fragmentPageServiceProgressContainer = fragmentPageServiceProgressContainer;
    this.fragmentPageServiceScrollview = fragmentPageServiceScrollview;
    this.fragmentPageServiceToolbar = fragmentPageServiceToolbar;
    this.linkAskUs = linkAskUs;
    this.linkDebug = linkDebug;
    this.linkInvite = linkInvite;
    this.linkLegal = linkLegal;
    this.linkManual = linkManual;
    this.linkMigrate = linkMigrate;
    this.linkMigrateContainer = linkMigrateContainer;
    this.linkPrivacy = linkPrivacy;
    this.linkPrivacySettings = linkPrivacySettings;
    this.linkRateUs = linkRateUs;
    this.linkSettings = linkSettings;
    this.sydatiaLogo = sydatiaLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // This is a shortcut for a detached view with no parent. The caller adds getRoot to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, and the root is added manually only when attachToParent is
    // true, so the returned binding is the same in both cases. Passing true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_page_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageServiceBinding bind(@NonNull View rootView) {
    int id;
    // The sixteen lookups below run in a fixed order, and each one first records its ID in id. For
    // example, if both link_privacy and link_settings are missing, the chain breaks at
    // link_privacy, and that is the name reported.
    missingId: {
      id = R.id.fragment_page_service_progress_bar;
      ProgressBar fragmentPageServiceProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageServiceProgressBar == null) {
        break missingId;
      }

      id = R.id.fragment_page_service_progress_container;
      LinearLayout fragmentPageServiceProgressContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageServiceProgressContainer == null) {
        break missingId;
      }

      id = R.id.fragment_page_service_scrollview;
      ScrollView fragmentPageServiceScrollview = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageServiceScrollview == null) {
        break missingId;
      }

      id = R.id.fragment_page_service_toolbar;
      Toolbar fragmentPageServiceToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageServiceToolbar == null) {
        break missingId;
      }

      id = R.id.link_ask_us;
      TextView linkAskUs = ViewBindings.findChildViewById(rootView, id);
      if (linkAskUs == null) {
        break missingId;
      }

      id = R.id.link_debug;
      TextView linkDebug = ViewBindings.findChildViewById(rootView, id);
      if (linkDebug == null) {
        break missingId;
      }

      id = R.id.link_invite;
      TextView linkInvite = ViewBindings.findChildViewById(rootView, id);
      if (linkInvite == null) {
        break missingId;
      }

      id = R.id.link_legal;
      TextView linkLegal = ViewBindings.findChildViewById(rootView, id);
      if (linkLegal == null) {
        break missingId;
      }

      id = R.id.link_manual;
      TextView linkManual = ViewBindings.findChildViewById(rootView, id);
      if (linkManual == null) {
        break missingId;
      }

      id = R.id.link_migrate;
      TextView linkMigrate = ViewBindings.findChildViewById(rootView, id);
      if (linkMigrate == null) {
        break missingId;
      }

      id = R.id.link_migrate_container;
      LinearLayout linkMigrateContainer = ViewBindings.findChildViewById(rootView, id);
      if (linkMigrateContainer == null) {
        break missingId;
      }

      id = R.id.link_privacy;
      TextView linkPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (linkPrivacy == null) {
        break missingId;
      }

      id = R.id.link_privacy_settings;
      TextView linkPrivacySettings = ViewBindings.findChildViewById(rootView, id);
      if (linkPrivacySettings == null) {
        break missingId;
      }

      id = R.id.link_rate_us;
      TextView linkRateUs = ViewBindings.findChildViewById(rootView, id);
      if (linkRateUs == null) {
        break missingId;
      }

      id = R.id.link_settings;
      TextView linkSettings = ViewBindings.findChildViewById(rootView, id);
      if (linkSettings == null) {
        break missingId;
      }

      id = R.id.sydatia_logo;
      AspectImage sydatiaLogo = ViewBindings.findChildViewById(rootView, id);
      if (sydatiaLogo == null) {
        break missingId;
      }

      // This line is reached only once all sixteen lookups returned non-null. The cast requires
      // the layout's root to be a LinearLayout; any other type throws ClassCastException instead
      // of the missing-ID error.
      return new FragmentPageServiceBinding((LinearLayout) rootView,
          fragmentPageServiceProgressBar, fragmentPageServiceProgressContainer,
          fragmentPageServiceScrollview, fragmentPageServiceToolbar, linkAskUs, linkDebug,
          linkInvite, linkLegal, linkManual, linkMigrate, linkMigrateContainer, linkPrivacy,
          linkPrivacySettings, linkRateUs, linkSettings, sydatiaLogo);
    }
    // getResourceName resolves the integer ID to its name, such as package:id/link_rate_us, so the
    // exception text points at the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
