/*
 * Binds the calendar page layout to typed fields, so callers reach the calendar widget, the info
 * and settings buttons, the sponsor area and the info overlay container without looking each one
 * up. Both inflate methods load the layout and pass the root to bind. bind finds each of the seven
 * required children by ID and builds the holder only when every one is present. Otherwise it
 * throws a NullPointerException that names the first missing ID.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;
import de.sydatia.eisprungkalender.components.CalendarView;

public final class FragmentPageCalendarBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout calendarButtons;

  @NonNull
  public final CalendarView fragmentPageCalendarCalendarView;

  @NonNull
  public final FrameLayout fragmentPageCalendarInfoOverlayContainer;

  @NonNull
  public final RelativeLayout fragmentPageCalendarSponsor;

  @NonNull
  public final Button infoButton;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final Button settingsButton;

  private FragmentPageCalendarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout calendarButtons,
      @NonNull CalendarView fragmentPageCalendarCalendarView,
      @NonNull FrameLayout fragmentPageCalendarInfoOverlayContainer,
      @NonNull RelativeLayout fragmentPageCalendarSponsor, @NonNull Button infoButton,
      @NonNull RelativeLayout mainContent, @NonNull Button settingsButton) {
    this.rootView = rootView;
    this.calendarButtons = calendarButtons;
    this.fragmentPageCalendarCalendarView = fragmentPageCalendarCalendarView;
    this.fragmentPageCalendarInfoOverlayContainer = fragmentPageCalendarInfoOverlayContainer;
    this.fragmentPageCalendarSponsor = fragmentPageCalendarSponsor;
    this.infoButton = infoButton;
    this.mainContent = mainContent;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived layout parameters and is not attached,
    // so the caller must add getRoot to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added by hand only when
    // attachToParent is true. A non-null parent still lets the inflater build layout parameters
    // for the root. Passing true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_page_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageCalendarBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so breaking out of this labelled block
    // leaves id on the view that was not found. The checks run in field order, so when several
    // views are missing, the first in that order is reported.
    missingId: {
      id = R.id.calendar_buttons;
      RelativeLayout calendarButtons = ViewBindings.findChildViewById(rootView, id);
      if (calendarButtons == null) {
        break missingId;
      }

      id = R.id.fragment_page_calendar_calendar_view;
      CalendarView fragmentPageCalendarCalendarView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageCalendarCalendarView == null) {
        break missingId;
      }

      id = R.id.fragment_page_calendar_info_overlay_container;
      FrameLayout fragmentPageCalendarInfoOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageCalendarInfoOverlayContainer == null) {
        break missingId;
      }

      id = R.id.fragment_page_calendar_sponsor;
      RelativeLayout fragmentPageCalendarSponsor = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageCalendarSponsor == null) {
        break missingId;
      }

      id = R.id.info_button;
      Button infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.main_content;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.settings_button;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout. Any other root type ends in a
      // ClassCastException here, not in the missing-ID error.
      return new FragmentPageCalendarBinding((CoordinatorLayout) rootView, calendarButtons,
          fragmentPageCalendarCalendarView, fragmentPageCalendarInfoOverlayContainer,
          fragmentPageCalendarSponsor, infoButton, mainContent, settingsButton);
    }
    // This line is reached only through a break, because the success path returns inside the
    // block. getResourceName turns the integer ID into a name of the form package:id/info_button
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
