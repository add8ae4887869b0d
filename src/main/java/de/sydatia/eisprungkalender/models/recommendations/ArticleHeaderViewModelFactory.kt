/*
 * Decides which header, if any, sits above the recommended articles on a given day. It counts days
 * until the fertile window opens, falling back to the next cycle once the current window is
 * behind. It then takes the first matching case: fertility one to three days away, else
 * menstruation starting today. When neither holds, the result is null. The fertility header also
 * carries an action that opens a guide page.
 */
package de.sydatia.eisprungkalender.models.recommendations

import android.content.Context
import android.util.Log

import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.WebViewActivity
import de.sydatia.eisprungkalender.models.OvCycle
import de.sydatia.eisprungkalender.utils.fertility.FertilityCalculator

import org.joda.time.LocalDate

object ArticleHeaderViewModelFactory {

    private const val TAG = "ArticleHeaderVMFactory"

    /**
     * The context resolves strings now and is also captured by the click handler, which starts an
     * activity on tap.
     */
    fun createArticleHeaderViewModel(
        currentCycle: OvCycle,
        nextCycle: OvCycle?,
        currentDate: LocalDate,
        context: Context
    ): ArticleHeaderViewModel? {
        Log.d(TAG, "--- Creating Article Header ---")
        Log.d(TAG, "Current Date: $currentDate")
        Log.d(TAG, "Current Cycle Start: ${currentCycle.beginDate}")
        Log.d(TAG, "Next Cycle Start: ${nextCycle?.beginDate}")

        // Stays null unless a branch of the when below assigns it; null tells the caller to show
        // no header.
        var articleHeaderViewModel: ArticleHeaderViewModel? = null

        // --- 1. Check for UPCOMING FERTILITY ---
        // Default to the current cycle's fertile window for the initial check.
        val fertileStartDateCurrent: LocalDate = currentCycle.fertileStartDate()
        // Declared var because a past fertile window is replaced by the next cycle's figure below.
        var daysUntilFertility = FertilityCalculator.determineDaysUntilFertility(fertileStartDateCurrent, currentDate)

        // If the fertile window has passed (daysUntilFertility is negative), try checking the next cycle.
        if (daysUntilFertility < 0) {
            Log.d(TAG, "Fertility window for current cycle is in the past. Checking next cycle.")
            // With no next cycle, or no fertile start for it, the negative count is kept, so the
            // fertility branch is skipped.
            if (nextCycle != null) {
                val fertileStartDateNext: LocalDate? = nextCycle.fertileStartDate()
                if (fertileStartDateNext != null) {
                    daysUntilFertility = FertilityCalculator.determineDaysUntilFertility(fertileStartDateNext, currentDate)
                    Log.d(TAG, "Updated Fertility Check: daysUntilFertility = $daysUntilFertility (based on next cycle's fertile start: $fertileStartDateNext)")
                }
            }
        } else {
            Log.d(TAG, "Initial Fertility Check: daysUntilFertility = $daysUntilFertility (based on current cycle's fertile start: $fertileStartDateCurrent)")
        }

        // Only an exact date match counts; a date one day after the cycle begins gives false.
        val isToday = currentCycle.beginDate == currentDate
        Log.d(TAG, "Is today the first day of menstruation? $isToday")

        // --- 2. Build the ViewModel based on the highest priority condition ---
        when {
            // Checked first, so fertility wins when both cases hold; for example, a count of 2
            // picks the two-day title, while 0, 4 or any negative count falls through.
            daysUntilFertility in 1..3 -> {
                Log.d(TAG, "Condition met: Fertile window approaching ($daysUntilFertility days).")
                val title = when (daysUntilFertility) {
                    1 -> context.getString(R.string.recommended_articles_one_day_until_fertility)
                    2 -> context.getString(R.string.recommended_articles_two_days_until_fertility)
                    else -> context.getString(R.string.recommended_articles_three_days_until_fertility)
                }
                articleHeaderViewModel = ArticleHeaderViewModel(
                    title = title,
                    description = context.getString(R.string.recommended_articles_days_until_fertility_description),
                    iconResId = R.drawable.ic_butterfly_side,
                    titleColorRes = R.color.sydatia_hot_pink,
                    iconTintRes = R.color.sydatia_hot_pink,
                    actionText = context.getString(R.string.action_learn_more),
                    onActionClick = {
                        val intent = WebViewActivity.buildIntent(
                            context,
                            context.getString(R.string.title_activity_guide_article),
                            context.getString(R.string.url_fertile_time_guide)
                        )
                        context.startActivity(intent)
                    }
                )
            }
            isToday -> {
                Log.d(TAG, "Condition met: Menstruation begins today.")
                articleHeaderViewModel = ArticleHeaderViewModel(
                    title = context.getString(R.string.recommended_articles_period_begin),
                    description = context.getString(R.string.recommended_articles_period_begin_description),
                    iconResId = R.drawable.ic_blood_on,
                    titleColorRes = R.color.sydatia_red,
                    iconTintRes = R.color.sydatia_red,
                    actionText = null,
                    onActionClick = null
                )
            }
        }

        if (articleHeaderViewModel == null) {
            Log.d(TAG, "No conditions met. No overlay will be shown.")
        }
        Log.d(TAG, "--- Finished Creating Article Header ---")

        return articleHeaderViewModel
    }
}
