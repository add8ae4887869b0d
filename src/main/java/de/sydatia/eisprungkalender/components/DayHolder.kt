/*
 * Drives the detail screen for one calendar date: six setting items (sex, bleeding, cervix,
 * ovulation test, pregnancy test, folic acid), a notes field, a title with the cycle day, a
 * birth-date and zodiac section, and a stack of tips. bindViews must run first, because it builds
 * the option lists and listeners that the update methods only repaint. updateViews then reloads
 * day, cycle and hasException from the shared OvCalendar and repaints every section. User input
 * changes the day object and saves it through withProgress or withoutProgress, and their
 * completion callbacks repaint the affected sections. Moving a cycle's begin date or a confirmed
 * positive ovulation test also recalculates and saves the calendar.
 */
package de.sydatia.eisprungkalender.components

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.fenronia.extensions.debounceAction
import com.fenronia.extensions.threadTask

import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SettingsActivity
import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.WebViewActivity
import de.sydatia.eisprungkalender.dialogs.BloodyDialogFragment
import de.sydatia.eisprungkalender.dialogs.DatePickerDialogFragment
import de.sydatia.eisprungkalender.dialogs.PeriodDialogFragment
import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.beginDelayedTransition
import de.sydatia.eisprungkalender.extensions.dateFromMillis
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.extensions.daysSince
import de.sydatia.eisprungkalender.extensions.daysUntil
import de.sydatia.eisprungkalender.models.CervixTest
import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.models.OvCycle
import de.sydatia.eisprungkalender.models.OvDay
import de.sydatia.eisprungkalender.models.OvulationTest
import de.sydatia.eisprungkalender.models.PregnancyTest
import de.sydatia.eisprungkalender.models.Zodiac

import kotlin.math.min

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * This covers one calendar day. bindViews builds the setting items and attaches the listeners.
 * updateViews reads the day and its cycle from the calendar and refreshes every section.
 */
class DayHolder(
    val activity: SydatiaActivity,
    val view: ViewGroup,
    val date: LocalDate) {

    val resources by lazy { activity.resources }
    val context by lazy { activity }

    /**
     * Every read and write in this holder goes through the activity's calendar: days, cycles, test
     * dates, storage and recalculation.
     */
    val sydatiaCalendar: OvCalendar by lazy { activity.sydatiaCalendar }
    /**
     * updateViews replaces this on each refresh. Listeners read the property when they run rather
     * than a copy taken at bind time, so after a refresh they act on the newly loaded day object.
     */
    var day = sydatiaCalendar.getDay(date)

    /**
     * withProgress hides this scroll view and shows progressContainer while its action runs, then
     * swaps them back.
     */
    private val scrollView : ScrollView by lazy { view.findViewById<ScrollView>(R.id.fragment_day_scroll_view) }
    private val progressContainer : ViewGroup by lazy { view.findViewById<ViewGroup>(R.id.fragment_day_progress_container) }
    private val mainContainer: ViewGroup by lazy { view.findViewById<ViewGroup>(R.id.fragment_day_main_container) }

    private val infoContainer: ViewGroup by lazy { view.findViewById<ViewGroup>(R.id.info_container) }

    val title : TextView by lazy { view.findViewById<TextView>(R.id.day_title) }
    private val subTitle : TextView by lazy { view.findViewById<TextView>(R.id.day_subtitle) }
    private val titleImage : ImageView by lazy { view.findViewById<ImageView>(R.id.day_image) }
    /**
     * Set only in updateViews, from the calendar's exception check on this date's cycle, and false
     * when the date has no cycle. While true, the title shows the low-fertility text, the
     * cycle-day subtitle is empty and the birth section is hidden.
     */
    var hasException = false

    private val settingsList: ViewGroup by lazy { view.findViewById<ViewGroup>(R.id.setting_items_list) }
    private val settingsSexItem : DaySettingsItem by lazy { DaySettingsItem(context) }
    private val settingsFolicItem : DaySettingsItem by lazy { DaySettingsItem(context) }
    private val settingsBloodItem : DaySettingsItem by lazy { DaySettingsItem(context) }
    private val settingsCervixItem : DaySettingsItem by lazy { DaySettingsItem(context) }
    private val settingsOvulationItem : DaySettingsItem by lazy { DaySettingsItem(context) }
    private val settingsPregnancyItem : DaySettingsItem by lazy { DaySettingsItem(context) }

    private val notesText : EditText by lazy { view.findViewById<EditText>(R.id.notes_edit_text) }

    private val settingsButton : Button by lazy { view.findViewById<Button>(R.id.day_settings_button) }

    /**
     * Holds only the four items with option lists. The sex and folic acid items are plain toggles,
     * so the show, toggle and hide helpers never touch them.
     */
    private val groupItems by lazy { arrayListOf(
        this.settingsBloodItem, this.settingsCervixItem, this.settingsOvulationItem, this.settingsPregnancyItem
        ) }

    init {
        day = sydatiaCalendar.getDay(date)
    }

    private val birthInfoContainer: View by lazy { view.findViewById<LinearLayout>(R.id.birth_info_container) }
    private val birthInfoText: TextView by lazy { view.findViewById<TextView>(R.id.birth_info_text) }
    private val genderContainer: ViewGroup by lazy { view.findViewById<ViewGroup>(R.id.gender_container) }
    private val genderImage: ImageView by lazy { view.findViewById<ImageView>(R.id.gender_image) }
    private val genderInfoText: TextView by lazy { view.findViewById<TextView>(R.id.gender_info_text) }
    private val zodiacImage: ImageView by lazy { view.findViewById<ImageView>(R.id.zodiac_image) }
    private val birthDateText: TextView by lazy { view.findViewById<TextView>(R.id.birthdate_text) }

    /**
     * Clearing settingsList first keeps a repeated call from adding the items twice. The addView
     * order sets the on-screen order, which differs from the bind order below.
     */
    fun bindViews() {

        settingsList.removeAllViews()
        settingsList.addView(settingsSexItem)
        settingsList.addView(settingsBloodItem)
        settingsList.addView(settingsCervixItem)
        settingsList.addView(settingsOvulationItem)
        settingsList.addView(settingsPregnancyItem)
        settingsList.addView(settingsFolicItem)

        // Each bind method clears its own option container before adding a new list, so rebinding
        // replaces the lists instead of stacking them. Selections in those lists come from day as
        // it is now, and updateViews never changes them.
        bindNotes()
        bindSexItem()
        bindFolicItem()
        bindBloodItem()
        bindCervixItem()
        bindOvulationItem()
        bindPregnancyItem()
        setupSettingsButton()
    }

    private fun setupSettingsButton() {
        settingsButton.setOnClickListener {
            context.startActivity(
                SettingsActivity.buildIntent(
                    context,
                    SettingsActivity.MODE_BASIC_SETTINGS
                )
            )
        }
    }

    private fun bindNotes() {
        notesText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                // The note goes onto the day object at once. The save is passed to debounceAction
                // under a key built from the day id, so edits to one day share a key and edits to
                // different days do not. setText in updateNotes also fires this watcher, so each
                // refresh writes the loaded notes back and schedules a save.
                day.notes = s.toString()
                debounceAction(this, "saveDay#${day.id}", 500) {
                    // The save runs without hiding the screen, and the empty completion repaints
                    // nothing.
                    withoutProgress(
                        action = {
                            day.save(sydatiaCalendar.storage)
                        },
                        complete = {

                        })
                }
            }
        })
    }

    /**
     * These three fields are set first because the update methods depend on them: updateTitle and
     * updateBirthInfo read hasException, and the bleeding item's click reads cycle. For a date
     * with no cycle, cycle is null and hasException is false.
     */
    fun updateViews() {
        day = sydatiaCalendar.getDay(date)
        cycle = sydatiaCalendar.cycleForDate(date)
        hasException = if (cycle != null) sydatiaCalendar.hasException(cycle!!) else false

        updateTitle()
        updateSexItem()
        updateFolicItem()
        updateBloodItem()
        updateCervixItem()
        updateOvulationItem()
        updatePregnancyItem()
        updateBirthInfo()
        updateNotes()
        updateInfoContainer()
    }

    private fun updateTitle() {
        val cycle = sydatiaCalendar.cycleForDate(date)
        // There are three outcomes. A fertile date that is also the ovulation date gets the
        // ovulation title and icon. Any other fertile date gets the fertile title and icon. Every
        // other case, including no cycle or an exception, gets the low-fertility text and removes
        // the icon with GONE. The cycle is looked up again here instead of being taken from the
        // cycle field.
        if(cycle != null && cycle.isFertileDate(date) && !hasException) {
            titleImage.visibility = View.VISIBLE
            if(cycle.isOvulationDate(date)) {
                title.text = "Eisprung"
                titleImage.setImageResource(R.drawable.ic_day_ovulation)
            }
            else {
                title.text = "Fruchtbar"
                titleImage.setImageResource(R.drawable.ic_day_fertile)
            }
        }
        else {
            title.text = "Kaum fruchtbar"
            titleImage.visibility = View.GONE
        }

        // The cycle day counts from 1. If daysUntil yields 0 for the cycle's begin date, that date
        // reads Zyklustag 1 and the next day Zyklustag 2.
        subTitle.text = if (cycle != null && !hasException) "Zyklustag ${(daysUntil(cycle.beginDate,date)+1)}" else ""
    }

    private fun bindSexItem() {
        val sexItem = settingsSexItem
        // The sex item has no option list, so its container is cleared and hidden and the second
        // image slot stays unused.
        sexItem.optionsContainer.removeAllViews()
        sexItem.optionsContainer.visibility = View.GONE

        sexItem.image.setImageResource(R.drawable.ic_sex_off)
        sexItem.image2.visibility = View.GONE
        sexItem.text.text = "Wir hatten Sex"
        sexItem.itemContainer.setOnClickListener {
            // A null flag counts as false, so the first tap on an unset day stores true. The
            // repaint of this item and the tips, and the closing of open lists, happen in the
            // completion after the save.
            withoutProgress(
                action = {
                    day.sex = !(day.sex ?: false)
                    day.save(sydatiaCalendar.storage)
                },
                complete = { updateSexItem(); updateInfoContainer(); hideRadioGroups() }
            )
        }
    }

    private fun updateSexItem() {
        // Only true shows the on icon; false and null both show the off icon.
        settingsSexItem.image.setImageResource(if (day.sex == true) R.drawable.ic_sex_on else R.drawable.ic_sex_off)
    }

    private fun bindFolicItem() {
        val item = settingsFolicItem
        item.optionsContainer.removeAllViews()
        item.optionsContainer.visibility = View.GONE

        item.image.setImageResource(R.drawable.ic_folic_acid_off)
        item.image2.visibility = View.GONE
        item.text.text = "Folsäure eingenommen"
        item.itemContainer.setOnClickListener {
            // This follows the same toggle pattern as the sex item: null counts as false, the flag
            // flips and is saved, then the completion repaints.
            withoutProgress(
                action = {
                    day.folicAcid = !(day.folicAcid ?: false)
                    day.save(sydatiaCalendar.storage)
                },
                complete = { updateFolicItem(); updateInfoContainer(); hideRadioGroups() }
            )
        }
    }

    private fun updateFolicItem() {
        settingsFolicItem.image.setImageResource(if (day.folicAcid == true) R.drawable.ic_folic_acid_on else R.drawable.ic_folic_acid_off)
    }

    private fun bindBloodItem() {
        // Each stored bleeding value is paired with its label. Row i of the radio list maps back
        // to bloodGroupOptions[i].value, and "no bleeding" (0) is placed last.
        data class Option(val value: Int, val name: String)

        val bloodItem = settingsBloodItem
        bloodItem.optionsContainer.removeAllViews()
        bloodItem.optionsContainer.visibility = View.GONE

        bloodItem.image.setImageResource(R.drawable.ic_blood_off)
        bloodItem.image2.visibility = View.GONE
        bloodItem.text.text = "Blutung"

        val bloodOptions = RadioGroupList(context)
        val bloodGroupOptions = arrayListOf(
            Option(1, "Schmierblutung"),
            Option(2, "Leicht"),
            Option(3, "Mittel"),
            Option(4, "Stark"),
            Option(0, "Keine Blutung"))

        bloodOptions.options = bloodGroupOptions.map { o -> o.name }.toTypedArray()
        // The match is against bleedingOrMenstruation(), not bleeding alone. When no option has
        // that value, indexOfFirst gives -1, and that is what the list receives. The index is
        // computed once, at bind time.
        val selectedBloodIndex = bloodGroupOptions.indexOfFirst { o -> o.value == day.bleedingOrMenstruation() }
        bloodOptions.selection = selectedBloodIndex
        // The chosen row's value goes to commitBloodChange, which saves it and then repaints every
        // section through updateViews.
        bloodOptions.onSelectionChanged = {
            commitBloodChange(day, bloodGroupOptions[it].value)
            hideRadioGroups()
        }
        bloodItem.optionsContainer.addView(bloodOptions)

        // A tap on an open list only closes all lists. When the list is closed and the calendar
        // counts this date's cycle as current or next, BloodyDialogFragment asks first: result 1
        // goes to askForPeriodChange, result 2 opens the list, and any other result does nothing.
        // Other dates open the list directly. The cycle used is the one updateViews last set,
        // which is null before the first refresh.
        bloodItem.itemContainer.setOnClickListener {
            if(bloodItem.isOpen()) {
                hideRadioGroups()
            }
            else {
                if(sydatiaCalendar.isCurrentOrNextCycle(this.cycle)) {
                    val dlg = BloodyDialogFragment() {
                        when (it) {
                            1 -> askForPeriodChange()
                            2 -> showRadioGroupAt(bloodItem)
                        }
                    }
                    dlg.show(activity.supportFragmentManager, "blood-dialog")
                } else {
                    showRadioGroupAt(bloodItem)
                }
            }
        }
    }

    private fun updateBloodItem() {
        // image serves only as the fallback below. A menstruation day gets the strongest bleeding
        // icon; any other day gets the off icon.
        val image = when(day.isMenstruation) {
            true -> R.drawable.ic_blood_4
            false -> R.drawable.ic_blood_off
        }

        // Bleeding values 0 to 4 pick their own icon, and any other value falls back to the
        // menstruation-based image. For example, bleeding 2 shows ic_blood_2 even on a
        // menstruation day, while a value outside 0 to 4 on a menstruation day shows ic_blood_4.
        val image2 = when(day.bleeding) {
            0 -> R.drawable.ic_blood_off
            1 -> R.drawable.ic_blood_1
            2 -> R.drawable.ic_blood_2
            3 -> R.drawable.ic_blood_3
            4 -> R.drawable.ic_blood_4
            else -> image
        }

        val bloodItem = settingsBloodItem
        bloodItem.image.setImageResource(image2)

        // The second slot becomes an info button here, not in bindBloodItem, so it appears only
        // after the first updateViews.
        bloodItem.image2.setImageResource(R.drawable.ic_info)
        bloodItem.image2.visibility = View.VISIBLE
        bloodItem.image2.setOnClickListener { showInfoDialog(R.string.picker_blood_title, R.string.picker_blood_text) }
    }

    private fun askForPeriodChange() {
        // Without a current cycle, or a cycle after it, the method returns without showing any
        // dialog.
        val currentCycle = sydatiaCalendar.currentCycle() ?: return
        val nextCycle = sydatiaCalendar.nextCycle(currentCycle) ?: return
        val lastDate = currentCycle.beginDate
        val nextDate = nextCycle.beginDate
        // The dialog gets the current and next cycle begin dates. Result 1 moves the current
        // cycle's begin date, result 2 the next cycle's, and any other result does nothing.
        val periodDialog = PeriodDialogFragment(lastDate, nextDate) {
            when (it) {
                1 -> {
                    val currentDate = dateOnly(LocalDate())
                    val minDate = currentCycle.beginDate;
                    // The lower bound is the earlier of two dates, MAX_CYCLE_LENGTH days before
                    // today or the cycle's begin date, compared as epoch milliseconds; today is
                    // the upper bound. With a maximum of 41, a cycle that began 50 days ago keeps
                    // its begin date as the bound, while one that began 10 days ago allows going
                    // back 41 days.
                    val earliestPossibleDate =
                        dateFromMillis(min(addDays(currentDate, -OvCalendar.MAX_CYCLE_LENGTH).toDate().time, minDate.toDate().time))
                    val maxDate = currentDate
                    val dialog = DatePickerDialogFragment(minDate, earliestPossibleDate, maxDate) { selected ->
                        AlertDialog.Builder(activity, R.style.AppDialogTheme)
                            .setTitle(resources.getText(R.string.alert_change_data_title))
                            .setMessage(resources.getText(R.string.alert_change_cycle_text))
                            .setPositiveButton(resources.getText(R.string.alert_ok)) { _, _ ->
                                withProgress(
                                    action = {
                                        sydatiaCalendar.changeCycleBeginDate(selected, currentCycle)
                                        sydatiaCalendar.save()
                                        sydatiaCalendar.load()
                                        activity.sydatiaHelper.updateNotifications()
                                    },
                                    complete = { updateViews() }
                                )
                            }
                            .setNegativeButton(resources.getText(R.string.alert_cancel)) { _, _ -> }
                            .show()
                    }
                    // A picked date takes effect only after OK in the confirmation alert. Then the
                    // change, save, reload and notification update run in that order under
                    // withProgress, and updateViews refreshes the screen once all of them finish.
                    dialog.show(activity.supportFragmentManager, "date-picker")
                }
                2 -> {
                    // 22 to 41 days after the last cycle begin, widened so the current next date stays selectable
                    var minDate = addDays(lastDate, OvCalendar.MIN_CYCLE_LENGTH)
                    var maxDate = addDays(lastDate, OvCalendar.MAX_CYCLE_LENGTH)
                    // With a 22 to 41 day range, a next begin 45 days after lastDate lifts maxDate
                    // to that day, so the range becomes 22 to 45 days. An early next begin lowers
                    // minDate the same way.
                    if (nextDate.compareTo(minDate) < 0) minDate = nextDate
                    if (nextDate.compareTo(maxDate) > 0) maxDate = nextDate
                    // nextDate goes in the slot where the other branch passes the current cycle's
                    // begin date. After the same confirmation, the next cycle gets the new begin
                    // date, not the current one.
                    val dialog = DatePickerDialogFragment(nextDate, minDate, maxDate) { selected ->
                        AlertDialog.Builder(activity, R.style.AppDialogTheme)
                            .setTitle(resources.getText(R.string.alert_change_data_title))
                            .setMessage(resources.getText(R.string.alert_change_cycle_text))
                            .setPositiveButton(resources.getText(R.string.alert_ok)) { _, _ ->
                                withProgress(
                                    action = {
                                        sydatiaCalendar.changeCycleBeginDate(selected, nextCycle)
                                        sydatiaCalendar.save()
                                        sydatiaCalendar.load()
                                        activity.sydatiaHelper.updateNotifications()
                                    },
                                    complete = { updateViews() }
                                )
                            }
                            .setNegativeButton(resources.getText(R.string.alert_cancel)) { _, _ -> }
                            .show()
                    }
                    dialog.show(activity.supportFragmentManager, "date-picker")
                }
            }
        }

        periodDialog.show(activity.supportFragmentManager, "period-dialog")
    }

    private fun bindCervixItem() {
        val item = settingsCervixItem
        item.optionsContainer.removeAllViews()
        item.optionsContainer.visibility = View.GONE

        item.image.setImageResource(R.drawable.ic_zervix_off)
        item.image2.setImageResource(R.drawable.ic_info)
        item.image2.visibility = View.VISIBLE
        item.image2.setOnClickListener { showInfoDialog(R.string.picker_cervix_title, R.string.picker_cervix_text) }
        item.text.text = activity.resources.getString(R.string.picker_cervix_title)

        val options = RadioGroupList(context)
        // Row order equals list order, so a chosen index maps back through data. A day value
        // missing from the list makes indexOf return -1.
        val data = arrayListOf(CervixTest.Low, CervixTest.Medium, CervixTest.High, CervixTest.NotTested)
        options.options = data.map { o -> o.DisplayName() }.toTypedArray()
        options.selection = data.indexOf(day.cervixTest)
        // Unlike bleeding, a cervix choice is saved directly without progress. The completion
        // repaints this item and the tips and closes only this list.
        options.onSelectionChanged = { index ->
            withoutProgress(
                action = {
                    day.cervixTest = data[index]
                    day.save(sydatiaCalendar.storage)
                },
                complete = { updateCervixItem(); updateInfoContainer(); hideRadioGroup(item) }
            )
        }

        item.optionsContainer.addView(options)
        // toggleRadioGroupAt opens or closes this list and closes the other three.
        item.itemContainer.setOnClickListener { toggleRadioGroupAt(item) }
    }

    private fun updateCervixItem() {
        // Because this when is used as an expression, it must cover every CervixTest value, so a
        // new value needs its own icon branch here.
        val image = when(day.cervixTest) {
            CervixTest.NotTested -> R.drawable.ic_zervix_off
            CervixTest.Low -> R.drawable.ic_zervix_1
            CervixTest.Medium -> R.drawable.ic_zervix_2
            CervixTest.High -> R.drawable.ic_zervix_3
        }
        settingsCervixItem.image.setImageResource(image)
    }

    private fun bindOvulationItem() {
        val item = settingsOvulationItem
        item.optionsContainer.removeAllViews()
        item.optionsContainer.visibility = View.GONE

        item.image.setImageResource(R.drawable.ic_ovulation_off)

        item.image2.setImageResource(R.drawable.ic_info)
        item.image2.visibility = View.VISIBLE
        item.image2.setOnClickListener { showInfoDialog(R.string.picker_ovulation_test_title, R.string.picker_ovulation_test_text) }
        item.text.text = resources.getString(R.string.picker_ovulation_test_title)

        item.text.text = resources.getString(R.string.picker_ovulation_test_title)

        val options = RadioGroupList(context)
        val data = arrayListOf(OvulationTest.NoIncrease, OvulationTest.LowIncrease, OvulationTest.Increase, OvulationTest.NotTested)

        options.options = data.map { o -> o.DisplayName() }.toTypedArray()
        options.selection = data.indexOf(day.ovulationTest)
        // The choice goes through onDayOvulationTestChanged, which may ask for confirmation before
        // saving. hideRadioGroups closes the list right away, even while that dialog is still
        // open.
        options.onSelectionChanged = {
            val value = data[it]
            onDayOvulationTestChanged(day, value)
            hideRadioGroups()
        }
        item.optionsContainer.addView(options)

        item.itemContainer.setOnClickListener { toggleRadioGroupAt(item) }
    }

    private fun updateOvulationItem() {
        // The title is reset on every refresh, so the "possible" title shows only while the day is
        // untested and falls on an ovulation test date.
        settingsOvulationItem.text.text = resources.getString(R.string.picker_ovulation_test_title)

        val image = when(day.ovulationTest) {
            OvulationTest.Increase -> R.drawable.ic_ovulation_high
            OvulationTest.LowIncrease -> R.drawable.ic_ovulation_mid
            OvulationTest.NoIncrease -> R.drawable.ic_ovulation_low
            // An untested day on an ovulation test date gets the blue icon and the alternative
            // title; any other untested day gets the off icon.
            OvulationTest.NotTested -> {
                if(sydatiaCalendar.isOvulationTestDate(date)) {
                    settingsOvulationItem.text.text = resources.getString(R.string.picker_ovulation_test_possible_title)
                    R.drawable.ic_ovulation_low_blue
                } else R.drawable.ic_ovulation_off
            }
        }

        settingsOvulationItem.image.setImageResource(image)
    }

    private fun bindPregnancyItem() {
        val item = settingsPregnancyItem
        item.optionsContainer.removeAllViews()
        item.optionsContainer.visibility = View.GONE

        item.image.setImageResource(R.drawable.ic_pregnancy_off)
        item.image2.setImageResource(R.drawable.ic_info)
        item.image2.visibility = View.VISIBLE
        item.image2.setOnClickListener { showInfoDialog(R.string.picker_pregnancy_test_title, R.string.picker_pregnancy_test_text) }
        item.text.text = resources.getString(R.string.picker_pregnancy_test_title)

        val options = RadioGroupList(context)
        val data = arrayListOf(PregnancyTest.Positive, PregnancyTest.Negative, PregnancyTest.NotTested)
        options.options = data.map { o -> o.DisplayName() }.toTypedArray()
        options.selection = data.indexOf(day.pregnancyTest)
        options.onSelectionChanged = { index ->
            withoutProgress(
                action = {
                    day.pregnancyTest = data[index]
                    day.save(sydatiaCalendar.storage)
                },
                complete = { updatePregnancyItem(); updateInfoContainer(); hideRadioGroup(item) }
            )
        }
        item.optionsContainer.addView(options)
        item.itemContainer.setOnClickListener { toggleRadioGroupAt(item) }
    }

    private fun updatePregnancyItem() {
        // The base icon marks pregnancy test dates, and a recorded positive or negative result
        // replaces it. Only an untested test date also swaps in the "possible" title. For example,
        // a test date marked Negative shows the red test icon with the normal title.
        var image = if(sydatiaCalendar.isPregnancyTestDate(date))
            R.drawable.ic_pregnancy_on
        else
            R.drawable.ic_pregnancy_off

        settingsPregnancyItem.text.text = resources.getString(R.string.picker_pregnancy_test_title)
        when (day.pregnancyTest) {
            PregnancyTest.Positive -> image = R.drawable.ic_pregnancy_test_green
            PregnancyTest.Negative -> image = R.drawable.ic_pregnancy_test_red
            PregnancyTest.NotTested -> {
                if (sydatiaCalendar.isPregnancyTestDate(date)) {
                    settingsPregnancyItem.text.text = resources.getString(R.string.picker_pregnancy_test_possible_title)
                }
            }
        }

        settingsPregnancyItem.image.setImageResource(image)
    }

    private fun updateBirthInfo() {
        val cycle = sydatiaCalendar.cycleForDate(date)
        if(cycle != null && cycle.isFertileDate(date) && !hasException) {
            birthInfoContainer.visibility = View.VISIBLE
            // This is the offset of the date from the fertile window's start. Offset 0 shows the
            // female hint and 3 the male hint. Any other offset hides the gender row with
            // INVISIBLE, which keeps its space, and removes the hint text with GONE.
            val index = daysUntil(cycle.fertileStartDate(), date)
            when(index) {
                0 -> {
                    genderImage.setImageResource(R.drawable.ic_gender_female)
                    genderInfoText.text = resources.getString(R.string.day_gender_hint_female)
                    genderInfoText.visibility = View.VISIBLE
                    genderContainer.visibility = View.VISIBLE
                }
                3 -> {
                    genderImage.setImageResource(R.drawable.ic_gender_male)
                    genderInfoText.text = resources.getString(R.string.day_gender_hint_male)
                    genderInfoText.visibility = View.VISIBLE
                    genderContainer.visibility = View.VISIBLE
                }
                else -> {
                    genderContainer.visibility = View.INVISIBLE
                    genderInfoText.visibility = View.GONE
                }
            }

            genderImage.setColorFilter(ContextCompat.getColor(context, R.color.sydatia_turquoise))

            if(day.pregnancyTest == PregnancyTest.Positive) {
                birthInfoText.text = resources.getString(R.string.day_baby_on_preg_test_positive)
            } else {
                birthInfoText.text = resources.getString(R.string.day_baby)
            }

            // The cycle supplies the expected birth date. It drives both the printed date
            // (two-digit day and month, four-digit year, separated by dots) and the zodiac icon.
            val dateOfBirth = cycle.dateOfBirth()
            val zodiac = Zodiac.zodiacByDate(dateOfBirth)
            val formatter = DateTimeFormat.forPattern("dd.MM.yyyy")
            birthDateText.text = formatter.print(dateOfBirth)

            // There are twelve branches, one per sign. A value without a branch leaves the
            // previous icon in place.
            when(zodiac) {
                Zodiac.Capricorn -> zodiacImage.setImageResource(R.drawable.ic_zodiac_capricorn)
                Zodiac.Aquarius -> zodiacImage.setImageResource(R.drawable.ic_zodiac_aquarius)
                Zodiac.Pisces -> zodiacImage.setImageResource(R.drawable.ic_zodiac_pisces)
                Zodiac.Aries -> zodiacImage.setImageResource(R.drawable.ic_zodiac_aries)
                Zodiac.Taurus -> zodiacImage.setImageResource(R.drawable.ic_zodiac_taurus)
                Zodiac.Gemini -> zodiacImage.setImageResource(R.drawable.ic_zodiac_gemini)
                Zodiac.Cancer -> zodiacImage.setImageResource(R.drawable.ic_zodiac_cancer)
                Zodiac.Leo -> zodiacImage.setImageResource(R.drawable.ic_zodiac_leo)
                Zodiac.Virgo -> zodiacImage.setImageResource(R.drawable.ic_zodiac_virgo)
                Zodiac.Libra -> zodiacImage.setImageResource(R.drawable.ic_zodiac_libra)
                Zodiac.Scorpio -> zodiacImage.setImageResource(R.drawable.ic_zodiac_scorpio)
                Zodiac.Sagittarius -> zodiacImage.setImageResource(R.drawable.ic_zodiac_sagittarius)
            }

        }
        else {
            birthInfoContainer.visibility = View.GONE
        }
    }

    /**
     * Null until updateViews first runs. Only the bleeding item's click reads this field; the
     * other methods look up the date's cycle themselves.
     */
    var cycle: OvCycle? = null

    private fun updateNotes() {
        notesText.setText(day.notes)
    }

    /**
     * At most one of the four lists stays open: the target toggles and every other list is hidden.
     * The transition is started on mainContainer before any visibility changes.
     */
    private fun toggleRadioGroupAt(radioGroupItem: DaySettingsItem) {
        beginDelayedTransition(mainContainer)
        for (r in groupItems) {
            if(r == radioGroupItem) {
                r.toggleOptions()
            }
            else {
                r.hideOptions()
            }
        }
    }

    /**
     * Works like toggleRadioGroupAt, except the target is always opened. It is used when the
     * bleeding dialog picks the list.
     */
    private fun showRadioGroupAt(radioGroupItem: DaySettingsItem) {
        beginDelayedTransition(mainContainer)
        for (r in groupItems) {
            if(r == radioGroupItem) {
                r.showOptions()
            }
            else {
                r.hideOptions()
            }
        }
    }

    private fun hideRadioGroups() {
        beginDelayedTransition(mainContainer)
        for (r in groupItems) {
            r.hideOptions()
        }
    }

    /**
     * Closes only the given list and leaves any other open list as it is.
     */
    private fun hideRadioGroup(radioGroupItem: DaySettingsItem) {
        beginDelayedTransition(mainContainer)
        radioGroupItem.hideOptions()
    }

    /**
     * Takes string resource ids for the title and message. The only button dismisses the dialog.
     */
    private fun showInfoDialog(title: Int, text: Int) {
        AlertDialog.Builder(context, R.style.AppDialogTheme)
            .setTitle(title)
            .setMessage(text)
            .setNegativeButton("Zurück") { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
            .show()
    }

    /**
     * Tips are rebuilt from scratch and appended in the order below, which is also their on-screen
     * order. A positive pregnancy test shows only its tip, with a web-page button, and a positive
     * ovulation test shows only its own tip; both return early. A high cervix result adds its tip
     * and the checks continue, but it suppresses the menstruation and fertile-window tips further
     * down.
     */
    private fun updateInfoContainer() {
        infoContainer.removeAllViews()

        val isPregnancyPositive = day.pregnancyTest == PregnancyTest.Positive
        val isPregnancyNegative = day.pregnancyTest == PregnancyTest.Negative
        val isOvulationPositive = day.ovulationTest == OvulationTest.Increase
        val isCervixHigh = day.cervixTest == CervixTest.High

        if (isPregnancyPositive) {
            infoContainer.addView(
                createTipItem(
                    R.string.day_tip_preg_test_positive_title,
                    R.string.day_tip_preg_test_positive_text,
                    R.string.day_tip_preg_test_positive_button)
                {
                    context.startActivity(WebViewActivity.buildIntent(
                        context, "", resources.getString(R.string.url_sbk_app), false, true, false))
                }); return;
        }

        if (isOvulationPositive) {
            infoContainer.addView(
                createTipItem(
                    R.string.day_tip_ovu_test_positive_title,
                    R.string.day_tip_ovu_test_positive_text)
                ); return;
        }

        if (isCervixHigh) {
            infoContainer.addView(
                createTipItem(
                    R.string.day_tip_slime_hight_title,
                    R.string.day_tip_slime_hight_text
                ));
        }

        // Without a cycle, no tip beyond the cervix one is added. The local hasException is looked
        // up again for this cycle and shadows the field.
        val cycle = sydatiaCalendar.cycleForDate(date) ?: return
        val nextCycle = sydatiaCalendar.nextCycle(cycle)
        val hasException = sydatiaCalendar.hasException(cycle)

        if (nextCycle != null) {
            // This checks the days from this date to the next cycle's menstruation begin. At 4
            // days it adds the test question tip with a community link, at 6 days the cervix
            // method tip, and at any other distance nothing.
            when (daysUntil(date, nextCycle.menstruationBeginDate())) {
                4 -> infoContainer.addView(
                    createTipItem(
                        R.string.day_tip_want_sst_q_title,
                        R.string.day_tip_want_sst_q_text,
                        R.string.day_tip_want_sst_q_button)
                    {
                        context.startActivity(WebViewActivity.buildIntent(
                            context, "", resources.getString(R.string.url_community), false, true, false))
                    })
                6 -> infoContainer.addView(
                        createTipItem(
                            R.string.day_tip_know_slime_method_title,
                            R.string.day_tip_know_slime_method_text)
                        )
            }
        }

        // Values 0, 1 and 3 add menstruation tips unless the cervix result is high or the cycle
        // has an exception. Value 2 adds the groups tip regardless of both.
        val menstruationDiff = daysSince(date, cycle.menstruationBeginDate())
        if(!isCervixHigh && !hasException) {
            when(menstruationDiff) {
                0 -> infoContainer.addView(
                    createTipItem(
                        R.string.menstruation_title0,
                        R.string.menstruation_text0
                    )
                )
                1 -> infoContainer.addView(
                    createTipItem(
                        R.string.menstruation_title1,
                        R.string.menstruation_text1
                    )
                )
                3 -> infoContainer.addView(
                    createTipItem(
                        R.string.menstruation_title3,
                        R.string.menstruation_text3
                    )
                )
            }
        }

        if(menstruationDiff == 2) {
            infoContainer.addView(
                createTipItem(
                    R.string.day_tip_sydatia_goups_title,
                    R.string.day_tip_sydatia_goups_text,
                    R.string.day_tip_sydatia_goups_button
                )
                {
                    context.startActivity(WebViewActivity.buildIntent(
                        context, "", resources.getString(R.string.url_sydatia_groups), false, true, false))
                })
        }

        // A negative pregnancy test or an exception suppresses this block. A pregnancy test date
        // gets one tip, and the day before a test date gets another. With a test date on cycle day
        // 28, the first tip shows on day 28 and the second on day 27.
        if (!isPregnancyNegative && !hasException) {
            if (sydatiaCalendar.isPregnancyTestDate(date)) {
                infoContainer.addView(
                    createTipItem(
                        R.string.day_tip_no_periode_q_title,
                        R.string.day_tip_no_periode_q_text
                    )
                )
            }
            else  {
                if (sydatiaCalendar.isPregnancyTestDate(addDays(date, 1)))
                {
                    infoContainer.addView(
                        createTipItem(
                            R.string.day_tip_see_periode_q_title,
                            R.string.day_tip_see_periode_q_text)
                        )
                }
            }

            // This sits inside the same guard, so an exception or a negative pregnancy test also
            // hides the ovulation test tip.
            if (sydatiaCalendar.isOvulationTestDate(date)) {
                infoContainer.addView(
                    createTipItem(
                        R.string.day_tip_ovu_test_possible_title,
                        R.string.day_tip_ovu_test_possible_text))
            }
        }

        if(!isCervixHigh && !hasException) {
            // Offsets 0 to 4 from the fertile window's start each add their own tip. Later
            // offsets, and days before the window, add none.
            when(daysUntil(cycle.fertileStartDate(), date)) {
                0 -> infoContainer.addView(
                    createTipItem(
                        R.string.fertile0_title,
                        R.string.fertile0_text))
                1 -> infoContainer.addView(
                    createTipItem(
                        R.string.fertile1_title,
                        R.string.fertile1_text))
                2 -> infoContainer.addView(
                    createTipItem(
                        R.string.fertile2_title,
                        R.string.fertile2_text))
                3 -> infoContainer.addView(
                    createTipItem(
                        R.string.fertile3_title,
                        R.string.fertile3_text))
                4 -> infoContainer.addView(
                    createTipItem(
                        R.string.fertile4_title,
                        R.string.fertile4_text))
            }
        }
    }

    /**
     * Resolves both ids to text on a new DayTip without a button.
     */
    private fun createTipItem(title: Int, message: Int): DayTip {
        val tip = DayTip(context)
        tip.title.text = resources.getString(title)
        tip.text.text = resources.getString(message)
        return tip
    }

    /**
     * Does the same as the two-argument form, then adds a button with the caller's label and click
     * action.
     */
    private fun createTipItem(title: Int, message: Int, button: Int, buttonAction: () -> Unit): DayTip {
        val tip = createTipItem(title, message)
        tip.initButton(resources.getString(button), buttonAction)
        return tip
    }

    /**
     * A confirmation is needed when the stored value or the new one is Increase and the calendar
     * has no positive test before this day. Yes commits with recalculation; No drops the change
     * and saves nothing. For example, NotTested to Increase with no earlier positive asks first,
     * while Increase after an earlier positive saves without asking.
     */
    private fun onDayOvulationTestChanged(day: OvDay, value: OvulationTest) {

        val hasPositiveOvTest = sydatiaCalendar.hasPositiveOvTestBeforeDate(day.date())
        val hasPositive = value == OvulationTest.Increase

        if ((day.ovulationTest == OvulationTest.Increase || hasPositive) && !hasPositiveOvTest) {
            val builder = AlertDialog.Builder(activity, R.style.AppDialogTheme)
                .setTitle("Eisprung verschieben")
                .setMessage("Beim ersten positiven Ovu-Test pro Zyklus wird der aktuelle Eisprung verschoben. Mehr dazu in der Anleitung der App. Möchten Sie fortfahren?")
                .setPositiveButton("Ja") { _, _ -> commitOvulationTestChange(day, value, recalculate = true) }
                .setNegativeButton("Nein") { _, _ -> }

            builder.show()
        }
        else {
            commitOvulationTestChange(day, value)
        }
    }

    /**
     * Under withProgress the day is set and saved. With recalculate, the calendar is also
     * recalculated from the day's cycle and saved; a day without a cycle skips the recalculation.
     * A recalculation repaints the whole screen, while a plain change repaints only the ovulation
     * item and the tips.
     */
    private fun commitOvulationTestChange(day: OvDay, value: OvulationTest, recalculate : Boolean = false) {
        withProgress(
            action = {
                day.ovulationTest = value
                day.save(sydatiaCalendar.storage)
                val currentCycle = sydatiaCalendar.currentCycle()
                var dayCycle = sydatiaCalendar.cycleForDate(day.date())

                if (recalculate && dayCycle != null) {
                    // If the day's cycle begins on or after the current cycle, everything from
                    // that begin date up to maxDate is recalculated. For an older cycle, only its
                    // own days are recalculated and later cycles stay as they are. With no current
                    // cycle (none has begun by today) the first case holds.
                    if (currentCycle == null || currentCycle.beginDate <= dayCycle.beginDate) {
                        sydatiaCalendar.recalculate(dayCycle.beginDate, sydatiaCalendar.maxDate, false)
                        sydatiaCalendar.save()
                    } else {
                        sydatiaCalendar.recalculateDaysOfCycle(dayCycle)
                        sydatiaCalendar.save()
                    }
                }
            },
            complete = { if (recalculate) updateViews() else { updateOvulationItem(); updateInfoContainer() } }
        )
    }

    /**
     * Saved without progress but repainted in full through updateViews, which also reloads day
     * from the calendar.
     */
    private fun commitBloodChange(day: OvDay, value: Int) {
        withoutProgress(
            action = {
                day.bleeding = value
                day.save(sydatiaCalendar.storage)
            },
            complete = { updateViews() }
        )
    }

    /**
     * Hides the scroll view and shows the progress container before handing action to threadTask.
     * Its callback restores both views, then passes action's result to complete. The Long argument
     * of action and the callback's second argument are unused by every caller here.
     */
    private fun <T> withProgress(action: (Long) -> T, complete: (T) -> Unit) {
        scrollView.visibility = View.GONE
        progressContainer.visibility = View.VISIBLE
        threadTask(action) { result, _ ->
            scrollView.visibility = View.VISIBLE
            progressContainer.visibility = View.GONE
            complete(result)
        }
    }

    /**
     * Hands action to threadTask without touching any view; it is used for single-day saves where
     * the screen stays visible.
     */
    private fun <T> withoutProgress(action: (Long) -> T, complete: (T) -> Unit) {
        threadTask(action) { result, _ ->
            complete(result)
        }
    }
}
