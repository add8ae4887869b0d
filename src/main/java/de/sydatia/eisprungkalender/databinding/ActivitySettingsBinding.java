/*
 * Gives typed access to the child views of the activity_settings layout, so callers reach each one
 * through a field and avoid repeated id lookups. Both inflate overloads inflate the layout and
 * pass its root to bind. bind can also wrap a root that was inflated elsewhere. It resolves every
 * required child by id in a fixed order and fails on the first one it cannot find. If all are
 * found, it hands them to the private constructor. The resulting object holds only final
 * references, so its set of views never changes after construction, and getRoot returns the
 * RelativeLayout that contains them.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout activitySettingsFullScreenContainer;

  @NonNull
  public final Button commitButton;

  @NonNull
  public final ProgressBar commitProgressBar;

  /**
   * Although named a button, this field is a LinearLayout. Together with the label and value
   * TextViews declared after it, it forms one of five triples that share the Button/Label/Value
   * naming: cycle length, last cycle, next cycle, ovulation offset and shortest cycle.
   */
  @NonNull
  public final LinearLayout cycleLengthButton;

  @NonNull
  public final TextView cycleLengthLabel;

  @NonNull
  public final TextView cycleLengthValue;

  /**
   * Each of the two reminder groups pairs a LinearLayout with a label TextView and a SwitchCompat.
   * The field names follow the layout ids fertile_remainder and folic_remainder exactly as they
   * are spelled there.
   */
  @NonNull
  public final LinearLayout fertileRemainder;

  @NonNull
  public final TextView fertileReminderLabel;

  @NonNull
  public final SwitchCompat fertileReminderSwitch;

  @NonNull
  public final LinearLayout folicRemainder;

  @NonNull
  public final TextView folicReminderLabel;

  @NonNull
  public final SwitchCompat folicReminderSwitch;

  @NonNull
  public final LinearLayout lastCycleButton;

  @NonNull
  public final TextView lastCycleLabel;

  @NonNull
  public final TextView lastCycleValue;

  @NonNull
  public final LinearLayout nextCycleButton;

  @NonNull
  public final TextView nextCycleLabel;

  @NonNull
  public final TextView nextCycleValue;

  @NonNull
  public final LinearLayout ovulationOffsetButton;

  @NonNull
  public final TextView ovulationOffsetLabel;

  @NonNull
  public final TextView ovulationOffsetValue;

  @NonNull
  public final TextView preventionInfo;

  /**
   * resetDataButton is typed as a TextView, not a Button, so only TextView members can be reached
   * through it. resetDataContainer is the FrameLayout bound next to it.
   */
  @NonNull
  public final TextView resetDataButton;

  @NonNull
  public final FrameLayout resetDataContainer;

  @NonNull
  public final LinearLayout shortestCycleButton;

  @NonNull
  public final TextView shortestCycleLabel;

  @NonNull
  public final TextView shortestCycleValue;

  /**
   * The constructor is private, so instances come only from bind, which passes views it has
   * already checked against null. The argument order must match the call in bind: many parameters
   * share a type, so a swapped pair would still compile but would bind the wrong view to a field.
   */
  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout activitySettingsFullScreenContainer, @NonNull Button commitButton,
      @NonNull ProgressBar commitProgressBar, @NonNull LinearLayout cycleLengthButton,
      @NonNull TextView cycleLengthLabel, @NonNull TextView cycleLengthValue,
      @NonNull LinearLayout fertileRemainder, @NonNull TextView fertileReminderLabel,
      @NonNull SwitchCompat fertileReminderSwitch, @NonNull LinearLayout folicRemainder,
      @NonNull TextView folicReminderLabel, @NonNull SwitchCompat folicReminderSwitch,
      @NonNull LinearLayout lastCycleButton, @NonNull TextView lastCycleLabel,
      @NonNull TextView lastCycleValue, @NonNull LinearLayout nextCycleButton,
      @NonNull TextView nextCycleLabel, @NonNull TextView nextCycleValue,
      @NonNull LinearLayout ovulationOffsetButton, @NonNull TextView ovulationOffsetLabel,
      @NonNull TextView ovulationOffsetValue, @NonNull TextView preventionInfo,
      @NonNull TextView resetDataButton, @NonNull FrameLayout resetDataContainer,
      @NonNull LinearLayout shortestCycleButton, @NonNull TextView shortestCycleLabel,
      @NonNull TextView shortestCycleValue) {
    this.rootView = rootView;
    this.activitySettingsFullScreenContainer = activitySettingsFullScreenContainer;
    this.commitButton = commitButton;
    this.commitProgressBar = commitProgressBar;
    this.cycleLengthButton = cycleLengthButton;
    this.cycleLengthLabel = cycleLengthLabel;
    this.cycleLengthValue = cycleLengthValue;
    this.fertileRemainder = fertileRemainder;
    this.fertileReminderLabel = fertileReminderLabel;
    this.fertileReminderSwitch = fertileReminderSwitch;
    this.folicRemainder = folicRemainder;
    this.folicReminderLabel = folicReminderLabel;
    this.folicReminderSwitch = folicReminderSwitch;
    this.lastCycleButton = lastCycleButton;
    this.lastCycleLabel = lastCycleLabel;
    this.lastCycleValue = lastCycleValue;
    this.nextCycleButton = nextCycleButton;
    this.nextCycleLabel = nextCycleLabel;
    this.nextCycleValue = nextCycleValue;
    this.ovulationOffsetButton = ovulationOffsetButton;
    this.ovulationOffsetLabel = ovulationOffsetLabel;
    this.ovulationOffsetValue = ovulationOffsetValue;
    this.preventionInfo = preventionInfo;
    this.resetDataButton = resetDataButton;
    this.resetDataContainer = resetDataContainer;
    this.shortestCycleButton = shortestCycleButton;
    this.shortestCycleLabel = shortestCycleLabel;
    this.shortestCycleValue = shortestCycleValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything. The caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is handed to the inflater only so it can build matching layout params for the root.
   * Attaching is always deferred and done by addView, so this method returns the binding whether
   * or not it attaches. When attachToParent is true, parent must be non-null, otherwise addView
   * throws a NullPointerException.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must already contain this layout's children and must itself be a RelativeLayout. Any
   * other root type throws a ClassCastException, but only at the final cast, after every lookup
   * has succeeded.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is assigned before each lookup, so when a check breaks out of this labeled block, id
    // still holds the id that failed. Control reaches the return statement only if all 27 lookups
    // found a view.
    missingId: {
      // The checks run in alphabetical order of the field names, so the first absent id in that
      // order is the one reported. For example, if both commit_button and shortest_cycle_value are
      // absent, the error names commit_button.
      id = R.id.activity_settings_full_screen_container;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view that has this id but a different class throws a ClassCastException instead of being
      // reported as missing.
      FrameLayout activitySettingsFullScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (activitySettingsFullScreenContainer == null) {
        break missingId;
      }

      id = R.id.commit_button;
      Button commitButton = ViewBindings.findChildViewById(rootView, id);
      if (commitButton == null) {
        break missingId;
      }

      id = R.id.commit_progress_bar;
      ProgressBar commitProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commitProgressBar == null) {
        break missingId;
      }

      id = R.id.cycle_length_button;
      LinearLayout cycleLengthButton = ViewBindings.findChildViewById(rootView, id);
      if (cycleLengthButton == null) {
        break missingId;
      }

      id = R.id.cycle_length_label;
      TextView cycleLengthLabel = ViewBindings.findChildViewById(rootView, id);
      if (cycleLengthLabel == null) {
        break missingId;
      }

      id = R.id.cycle_length_value;
      TextView cycleLengthValue = ViewBindings.findChildViewById(rootView, id);
      if (cycleLengthValue == null) {
        break missingId;
      }

      id = R.id.fertile_remainder;
      LinearLayout fertileRemainder = ViewBindings.findChildViewById(rootView, id);
      if (fertileRemainder == null) {
        break missingId;
      }

      id = R.id.fertile_reminder_label;
      TextView fertileReminderLabel = ViewBindings.findChildViewById(rootView, id);
      if (fertileReminderLabel == null) {
        break missingId;
      }

      id = R.id.fertile_reminder_switch;
      SwitchCompat fertileReminderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fertileReminderSwitch == null) {
        break missingId;
      }

      id = R.id.folic_remainder;
      LinearLayout folicRemainder = ViewBindings.findChildViewById(rootView, id);
      if (folicRemainder == null) {
        break missingId;
      }

      id = R.id.folic_reminder_label;
      TextView folicReminderLabel = ViewBindings.findChildViewById(rootView, id);
      if (folicReminderLabel == null) {
        break missingId;
      }

      id = R.id.folic_reminder_switch;
      SwitchCompat folicReminderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (folicReminderSwitch == null) {
        break missingId;
      }

      id = R.id.last_cycle_button;
      LinearLayout lastCycleButton = ViewBindings.findChildViewById(rootView, id);
      if (lastCycleButton == null) {
        break missingId;
      }

      id = R.id.last_cycle_label;
      TextView lastCycleLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastCycleLabel == null) {
        break missingId;
      }

      id = R.id.last_cycle_value;
      TextView lastCycleValue = ViewBindings.findChildViewById(rootView, id);
      if (lastCycleValue == null) {
        break missingId;
      }

      id = R.id.next_cycle_button;
      LinearLayout nextCycleButton = ViewBindings.findChildViewById(rootView, id);
      if (nextCycleButton == null) {
        break missingId;
      }

      id = R.id.next_cycle_label;
      TextView nextCycleLabel = ViewBindings.findChildViewById(rootView, id);
      if (nextCycleLabel == null) {
        break missingId;
      }

      id = R.id.next_cycle_value;
      TextView nextCycleValue = ViewBindings.findChildViewById(rootView, id);
      if (nextCycleValue == null) {
        break missingId;
      }

      id = R.id.ovulation_offset_button;
      LinearLayout ovulationOffsetButton = ViewBindings.findChildViewById(rootView, id);
      if (ovulationOffsetButton == null) {
        break missingId;
      }

      id = R.id.ovulation_offset_label;
      TextView ovulationOffsetLabel = ViewBindings.findChildViewById(rootView, id);
      if (ovulationOffsetLabel == null) {
        break missingId;
      }

      id = R.id.ovulation_offset_value;
      TextView ovulationOffsetValue = ViewBindings.findChildViewById(rootView, id);
      if (ovulationOffsetValue == null) {
        break missingId;
      }

      id = R.id.prevention_info;
      TextView preventionInfo = ViewBindings.findChildViewById(rootView, id);
      if (preventionInfo == null) {
        break missingId;
      }

      id = R.id.reset_data_button;
      TextView resetDataButton = ViewBindings.findChildViewById(rootView, id);
      if (resetDataButton == null) {
        break missingId;
      }

      id = R.id.reset_data_container;
      FrameLayout resetDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (resetDataContainer == null) {
        break missingId;
      }

      id = R.id.shortest_cycle_button;
      LinearLayout shortestCycleButton = ViewBindings.findChildViewById(rootView, id);
      if (shortestCycleButton == null) {
        break missingId;
      }

      id = R.id.shortest_cycle_label;
      TextView shortestCycleLabel = ViewBindings.findChildViewById(rootView, id);
      if (shortestCycleLabel == null) {
        break missingId;
      }

      id = R.id.shortest_cycle_value;
      TextView shortestCycleValue = ViewBindings.findChildViewById(rootView, id);
      if (shortestCycleValue == null) {
        break missingId;
      }

      // This point is reached only when every lookup returned non-null, so each @NonNull field of
      // the new binding holds a view.
      return new ActivitySettingsBinding((RelativeLayout) rootView,
          activitySettingsFullScreenContainer, commitButton, commitProgressBar, cycleLengthButton,
          cycleLengthLabel, cycleLengthValue, fertileRemainder, fertileReminderLabel,
          fertileReminderSwitch, folicRemainder, folicReminderLabel, folicReminderSwitch,
          lastCycleButton, lastCycleLabel, lastCycleValue, nextCycleButton, nextCycleLabel,
          nextCycleValue, ovulationOffsetButton, ovulationOffsetLabel, ovulationOffsetValue,
          preventionInfo, resetDataButton, resetDataContainer, shortestCycleButton,
          shortestCycleLabel, shortestCycleValue);
    }
    // getResourceName turns the numeric id into its qualified package:type/entry form. For
    // example, an absent commit button appears in the message as a name ending in
    // id/commit_button.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither inflate overload declares it, yet both pass it
    // on to their caller unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
