/*
 * Draws one square day cell of a cycle calendar: background tint, day and month text, status icons
 * and per-side borders. Constructing the view rasterises every icon resource once, and XML
 * attributes can then preset the text and flags. updateFromDate turns one day of an OvCalendar
 * into the show flags, border colours and fertileAlpha. onDraw only reads these fields. Nothing
 * here requests a redraw, so whoever changes the fields must invalidate the view. onMeasure makes
 * the cell as tall as it is wide, and every position in onDraw is a fraction of that width.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.firstDateInWeek
import de.sydatia.eisprungkalender.extensions.isDate
import de.sydatia.eisprungkalender.extensions.lastDateInWeek
import de.sydatia.eisprungkalender.models.CervixTest
import de.sydatia.eisprungkalender.models.OvCalendar
import de.sydatia.eisprungkalender.models.OvulationTest
import de.sydatia.eisprungkalender.models.PregnancyTest

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * attrs may be null; the cell then keeps the resource defaults set by resolveValues until
 * updateFromDate or the public fields change it.
 */
class CalendarDayView constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * These initial texts only last until applyAttributes or updateFromDate replaces them; a
     * missing XML attribute yields an empty string, which onDraw skips.
     */
    var dayText = "30"
    var monthText = "JAN"

    /**
     * Fields typed Bitmap come from getBitmap, which renders any drawable. Fields typed
     * BitmapDrawable come from getBitmapDrawable, so their resources must already be bitmap
     * drawables.
     */
    var drawableOvulation: Bitmap? = null
    var drawableMenstruation1: BitmapDrawable? = null
    var drawableMenstruation2: BitmapDrawable? = null
    var drawableMenstruation3: BitmapDrawable? = null
    var drawableMenstruation4: BitmapDrawable? = null
    var drawableSex: BitmapDrawable? = null
    var drawableNote: Bitmap? = null
    var drawableFolic: BitmapDrawable? = null
    var drawableOvPossible: Bitmap? = null
    private var drawableOvLow: BitmapDrawable? = null
    private var drawableOvMid: BitmapDrawable? = null
    private var drawableOvHigh: BitmapDrawable? = null
    private var drawableZervixLow: BitmapDrawable? = null
    private var drawableZervixMid: BitmapDrawable? = null
    private var drawableZervixHigh: BitmapDrawable? = null
    var drawablePregTestPossible: BitmapDrawable? = null
    var drawablePregTestPositive: Bitmap? = null
    var drawablePregTestNegative: Bitmap? = null

    var showFolic = false
    var showSex = false
    var showNote = false
    var showFertile = false
    var showOvulation = false
    /**
     * Bleeding level: 1 to 4 picks the matching drawableMenstruation icon, and any other value
     * draws none.
     */
    var showMenstruation = 0

    var showCervixLow = false
    var showCervixMid = false
    var showCervixHigh = false

    var showOvLow = false
    var showOvMid = false
    var showOvHigh = false
    var showOvPossible = false

    var showPregnancyTestPossible = false
    var showPregnancyPositive = false
    var showPregnancyNegative = false

    var drawableFertile: Bitmap? = null
    /**
     * Alpha from 0 to 255, used only for the fertile or ovulation overlay; updateFromDate lowers
     * it to 100 when other icons share the cell.
     */
    var fertileAlpha = 255

    var showLeftBorder = true
    var showTopBorder = true
    var showRightBorder = true
    var showBottomBorder = true
    var isToday = false
    var colText = Color.GRAY
    var colBorder = Color.GRAY
    var colBorderToday = Color.RED
    var colBack = Color.WHITE
    var colBackCervix = Color.YELLOW
    var colBackFertile = Color.YELLOW
    /**
     * Zero until applyAttributes or updateFromDate copies colBorder or colBorderToday into them;
     * as ARGB, 0 is fully transparent.
     */
    var colTopBorder = 0
    var colLeftBorder = 0
    var colRightBorder = 0
    var colBottomBorder = 0
    /**
     * Line width in pixels, read from R.dimen.divider; borderSize(color) doubles it for the today
     * colour.
     */
    var borderSize = 1

    private val paint = Paint()
    /**
     * One rectangle shared by every icon block in onDraw; each block sets all four edges before
     * drawing.
     */
    val rect = RectF()
    /**
     * Two-digit day of month, so the 5th prints as "05".
     */
    val dayFormat: DateTimeFormatter = DateTimeFormat.forPattern("dd")

    init {
        // Must run before applyAttributes, which copies colBorder into the four border colours and
        // uses the current flag values as its defaults.
        resolveValues()

        if (attrs != null) {
            applyAttributes(context, attrs)
        }
    }

    private fun getColor(@ColorRes resId: Int) = ContextCompat.getColor(context, resId)
    /**
     * The result is cast to BitmapDrawable, so a resource of any other drawable type makes the
     * cast throw during construction.
     */
    private fun getBitmapDrawable(@DrawableRes resId: Int) = ResourcesCompat.getDrawable(context.resources, resId, context.theme) as BitmapDrawable
    private fun getDrawable(@DrawableRes resId: Int) = AppCompatResources.getDrawable(context, resId)

    private fun resolveValues() {
        borderSize = context.resources.getDimensionPixelSize(R.dimen.divider)
        colText = getColor(R.color.text)
        colBorder = getColor(R.color.text)
        colBorderToday = getColor(R.color.sydatia_hot_pink)
        colBack = getColor(R.color.background_light)
        colBackFertile = getColor(R.color.sydatia_light_pink)
        drawableFertile = getBitmap(getDrawable(R.drawable.ic_day_fertile))
        drawableOvulation = getBitmap(getDrawable(R.drawable.ic_day_ovulation))

        drawableMenstruation1 = getBitmapDrawable(R.drawable.ic_blood_1)
        drawableMenstruation2 = getBitmapDrawable(R.drawable.ic_blood_2)
        drawableMenstruation3 = getBitmapDrawable(R.drawable.ic_blood_3)
        drawableMenstruation4 = getBitmapDrawable(R.drawable.ic_blood_4)
        drawableSex = getBitmapDrawable(R.drawable.ic_sex_on)
        drawableNote = getBitmap(getDrawable(R.drawable.ic_cal_layer_edit))

        drawableFolic = getBitmapDrawable(R.drawable.ic_folic_acid_on)
        drawableOvPossible = getBitmap(getDrawable(R.drawable.ic_cal_layer_ovu_test))
        drawableOvLow = getBitmapDrawable(R.drawable.ic_ovulation_low)
        drawableOvMid = getBitmapDrawable(R.drawable.ic_ovulation_mid)
        drawableOvHigh = getBitmapDrawable(R.drawable.ic_ovulation_high)
        drawableZervixLow = getBitmapDrawable(R.drawable.ic_zervix_1)
        drawableZervixMid = getBitmapDrawable(R.drawable.ic_zervix_2)
        drawableZervixHigh = getBitmapDrawable(R.drawable.ic_zervix_3)

        drawablePregTestPossible = getBitmapDrawable(R.drawable.ic_pregnancy_on)
        drawablePregTestPositive = getBitmap(getDrawable(R.drawable.ic_pregnancy_test_green))
        drawablePregTestNegative = getBitmap(getDrawable(R.drawable.ic_pregnancy_test_red))
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        // One showBorders attribute switches all four sides together and defaults to false, so an
        // XML cell without it draws no borders.
        val array = context.obtainStyledAttributes(attrs, R.styleable.DayView)

        dayText = array.getString(R.styleable.DayView_dayText) ?: ""
        monthText = array.getString(R.styleable.DayView_monthText) ?: ""
        showLeftBorder = array.getBoolean(R.styleable.DayView_showBorders, false)
        showRightBorder = showLeftBorder
        showTopBorder = showLeftBorder
        showBottomBorder = showLeftBorder

        colTopBorder = colBorder
        colLeftBorder = colTopBorder
        colRightBorder = colTopBorder
        colBottomBorder = colTopBorder

        // Each flag falls back to its current value when the attribute is absent, which keeps the
        // defaults from the field declarations.
        showSex = array.getBoolean(R.styleable.DayView_showSex, showSex)
        showNote = array.getBoolean(R.styleable.DayView_showNote, showNote)
        showFolic = array.getBoolean(R.styleable.DayView_showFolic, showFolic)
        showFertile = array.getBoolean(R.styleable.DayView_showFertile, showFertile)
        showMenstruation = array.getInt(R.styleable.DayView_showMenstruation, showMenstruation)
        showOvulation = array.getBoolean(R.styleable.DayView_showOvulation, showOvulation)
        showOvPossible = array.getBoolean(R.styleable.DayView_showOvPossible, showOvPossible)
        showOvLow = array.getBoolean(R.styleable.DayView_showOvLow, showOvLow)
        showOvMid = array.getBoolean(R.styleable.DayView_showOvMid, showOvMid)
        showOvHigh = array.getBoolean(R.styleable.DayView_showOvHigh, showOvHigh)

        showCervixLow = array.getBoolean(R.styleable.DayView_showCervixLow, showCervixLow)
        showCervixMid = array.getBoolean(R.styleable.DayView_showCervixMid, showCervixMid)
        showCervixHigh = array.getBoolean(R.styleable.DayView_showCervixHigh, showCervixHigh)

        showPregnancyTestPossible = array.getBoolean(R.styleable.DayView_showPregnancyTestPossible, showPregnancyTestPossible)
        showPregnancyPositive = array.getBoolean(R.styleable.DayView_showPregnancyPositive, showPregnancyPositive)
        showPregnancyNegative = array.getBoolean(R.styleable.DayView_showPregnancyNegative, showPregnancyNegative)

        // The typed array is returned to the system only after every read above, since reads after
        // recycle are not allowed.
        array.recycle()
    }

    /**
     * Creates an ARGB_8888 bitmap at the drawable's intrinsic size, stretches the drawable over it
     * and draws it there.
     */
    private fun getBitmap(drawable: Drawable?): Bitmap {
        if (drawable != null) {
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
        return Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_8888)
    }

    override fun onDraw(canvas: Canvas) {
        // All geometry scales with the width. At width 100: offset and smallIconSize are 15,
        // innerSize is 65, cervixPadding is 6. Layers are drawn in code order, so later icons
        // cover earlier ones and the borders cover everything.
        val outerSize = width.toFloat()
        val offset = 0.15f * outerSize
        val innerSize = 0.65f * outerSize
        val smallIconSize = offset
        val cervixPadding = 0.4f * smallIconSize

        var bitmap: Bitmap?

        paint.isAntiAlias = true
        paint.color = colBack
        paint.style = Paint.Style.FILL
        // Fertile and ovulation days get the light pink background under the overlay drawn further
        // down.
        if (showFertile || showOvulation) {
            paint.color = colBackFertile
        }
        canvas.drawRect(0f, 0f, outerSize, outerSize, paint)

        if (!monthText.isBlank()) {
            paint.textSize = 0.2f * outerSize
            paint.color = colText
            // The baseline sits one text height below offset: at width 100, 20px text at x 15,
            // baseline 35. The day text below uses the same baseline, starting at two thirds of
            // the width (about 66.7).
            canvas.drawText(monthText, offset, offset + paint.textSize, paint)
        }

        if (!dayText.isBlank()) {
            paint.textSize = 0.2f * outerSize
            paint.color = colText
            canvas.drawText(dayText, outerSize / 1.5f, offset + paint.textSize, paint)
        }

        // Only one cervix icon is drawn, with Low taking precedence over Mid and Mid over High. At
        // width 100 it is a 15px square from x 42.5 to 57.5 (centred) and y 21 to 36, just under
        // the text.
        bitmap = if (showCervixLow) drawableZervixLow?.bitmap
        else if (showCervixMid) drawableZervixMid?.bitmap
        else if (showCervixHigh) drawableZervixHigh?.bitmap
        else null
        if (bitmap != null) {
            val l = 0.5f * (outerSize - offset)
            val t = offset + cervixPadding
            val r = l + offset
            val b = t + offset
            rect.set(l, t, r, b)
            canvas.drawBitmap(bitmap, null, rect, paint)
        }

        // Fertile takes precedence over ovulation. The square is innerSize wide, flush left, with
        // its top at 100 - 65 + 7.5 = 42.5 at width 100, so it spans y 42.5 to 107.5.
        bitmap = if (showFertile) drawableFertile
        else if (showOvulation) drawableOvulation
        else null
        if (bitmap != null) {
            val l = 0f
            val t = outerSize - innerSize + (offset * 0.5f)
            val r = l + innerSize
            val b = t + innerSize
            rect.set(l, t, r, b)
            paint.alpha = fertileAlpha
            canvas.drawBitmap(bitmap, null, rect, paint)
            // The paint is shared, so without this reset every later icon and border would also be
            // drawn with fertileAlpha.
            paint.alpha = 255  // always reset to max!
        }

        // The icon is offset tall and scaled in width by the bitmap's aspect ratio; h2 holds that
        // width despite its name. At width 100 a 30x60 bitmap gives h2 7.5, l = 15 + 3.75 = 18.75
        // and t = 70, since w2 equals offset.
        bitmap = when (showMenstruation) {
            1 -> drawableMenstruation1?.bitmap
            2 -> drawableMenstruation2?.bitmap
            3 -> drawableMenstruation3?.bitmap
            4 -> drawableMenstruation4?.bitmap
            else -> null
        }
        if (bitmap != null) {
            val w2 = offset
            val h2 = w2 * (bitmap.width.toFloat() / bitmap.height.toFloat())
            val l = offset + (0.5f * (w2 - h2))
            val t = outerSize - offset - offset - (0.5f * (w2 - offset))
            val r = l + h2
            val b = t + offset
            rect.set(l, t, r, b)
            canvas.drawBitmap(bitmap, null, rect, paint)
        }

        // Low takes precedence over Mid and Mid over High. The single icon is an offset-sized
        // square whose bottom-right corner is one offset in from the cell's corner: 70 to 85 on
        // both axes at width 100.
        bitmap = if (showOvLow) drawableOvLow?.bitmap
        else if (showOvMid) drawableOvMid?.bitmap
        else if (showOvHigh) drawableOvHigh?.bitmap
        else null
        if (bitmap != null) {
            val tlr = outerSize - offset - offset
            rect.set(tlr, tlr, tlr + offset, tlr + offset)
            canvas.drawBitmap(bitmap, null, rect, paint)
        }

        // The icon is 1.65 offsets square. At width 100 it is 24.75px, placed at x 60.25 and y
        // 67.75, overlapping the test result spot. updateFromDate sets it only when no ovulation
        // test result is recorded.
        bitmap = if (showOvPossible) drawableOvPossible else null
        if (bitmap != null) {
            val size = offset * 1.65f
            val l = outerSize - offset - size
            val t = outerSize - size - offset / 2
            val r = l + size
            val b = t + size
            rect.set(l, t, r, b)
            canvas.drawBitmap(bitmap, null, rect, paint)
        }

        // Possible takes precedence over negative and negative over positive. The icon is half the
        // cell wide, with height from the aspect ratio, its right edge one offset in and its
        // centre at 55% of the height. A square bitmap at width 100 lands at x 35 to 85, y 30 to
        // 80.
        bitmap = if (showPregnancyTestPossible) drawablePregTestPossible?.bitmap
        else if (showPregnancyNegative) drawablePregTestNegative
        else if (showPregnancyPositive) drawablePregTestPositive
        else null
        if (bitmap != null) {
            val w = outerSize * 0.5f
            val h = w * (bitmap.height.toFloat() / bitmap.width.toFloat())
            val l = outerSize - offset - w
            val t = outerSize * 0.55f - h * 0.5f
            val r = l + w
            val b = t + h
            rect.set(l, t, r, b)
            canvas.drawBitmap(bitmap, null, rect, paint)
        }

        bitmap = if (showFolic) drawableFolic?.bitmap
        else null
        // Height is offset and width h follows the aspect ratio. The icon is centred on x = 1.5
        // offsets (22.5 at width 100) and on 55% of the height, so y runs 47.5 to 62.5.
        if (bitmap != null) {
            val w = offset
            val h = w * (bitmap.width.toFloat() / bitmap.height.toFloat())
            val l = offset - (0.5f * (h - offset))
            val t = outerSize * 0.55f - offset * 0.5f
            val r = l + h
            val b = t + w
            rect.set(l, t, r, b)
            canvas.drawBitmap(bitmap, null, rect, paint)
        }

        bitmap = if (showSex) drawableSex?.bitmap else null
        // By default the icon is centred on x = 1.5 offsets and starts at y = offset +
        // cervixPadding (21 at width 100). Non-blank month text moves it to the top-left corner at
        // half an offset. updateFromDate clears monthText, so calendar cells always use the
        // default position.
        if (bitmap != null) {
            val w = offset
            val h2 = w * (bitmap.width.toFloat() / bitmap.height.toFloat())
            var l = offset + (0.5f * (offset - h2))
            var t = cervixPadding + offset + (0.5f * (w - offset))
            if (!monthText.isBlank()) {
                l = offset * 0.5f
                t = l
            }
            val r = l + h2
            val b = t + w
            rect.set(l, t, r, b)
            canvas.drawBitmap(bitmap, null, rect, paint)
        }

        bitmap = if (showNote) drawableNote else null
        // The icon is a 1.65-offset square centred horizontally. At width 100, tlr is 75.25,
        // giving x 37.625 to 62.375 and y 67.75 to 92.5.
        if (bitmap != null) {
            val size = offset * 1.65f
            val tlr = outerSize - size
            rect.set(tlr * 0.5f, tlr - offset / 2, (tlr * 0.5f) + size, tlr - offset / 2 + size)
            canvas.drawBitmap(bitmap, null, rect, paint)
        }

        // Each line is stroked centred on the cell edge. borderSize(color) makes any side coloured
        // with colBorderToday twice as thick, so the edges shared with today match today's own
        // frame.
        if (showLeftBorder) {
            paint.color = colLeftBorder
            val s = borderSize(paint.color)
            paint.strokeWidth = s
            canvas.drawLine(0f, 0f, 0f, outerSize, paint)
        }

        if (showTopBorder) {
            paint.color = colTopBorder
            val s = borderSize(paint.color)
            paint.strokeWidth = s
            canvas.drawLine(0f, 0f, outerSize, 0f, paint)
        }

        if (showRightBorder) {
            paint.color = colRightBorder
            val s = borderSize(paint.color)
            paint.strokeWidth = s
            canvas.drawLine(outerSize, 0f, outerSize, outerSize, paint)
        }

        if (showBottomBorder) {
            paint.color = colBottomBorder
            val s = borderSize(paint.color)
            paint.strokeWidth = s
            canvas.drawLine(0f, outerSize, outerSize, outerSize, paint)
        }

        if (isToday) {
            // The top and left lines are shifted by half of a double stroke, so their full width
            // lies inside the cell. The right and bottom lines use a single stroke inset by half
            // its width.
            val sz = borderSize * 2f
            val szh = sz / 2f
            paint.color = colBorderToday
            paint.strokeWidth = sz
            canvas.drawLine(0f, szh, outerSize, szh, paint)
            canvas.drawLine(szh, 0f, szh, outerSize, paint)

            val s = borderSize.toFloat()
            paint.strokeWidth = s
            canvas.drawLine(0f, outerSize - (s / 2), outerSize, outerSize - (s / 2), paint)
            canvas.drawLine(outerSize - (s / 2), 0f, outerSize - (s / 2), outerSize, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the width from the parent's spec is kept; the height is forced equal to it, so the
        // cell is always square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        setMeasuredDimension(width, width)
    }

    /**
     * Recomputes every display field for one date. A date whose cycle is null counts as having no
     * exception. The view is not redrawn here.
     */
    fun updateFromDate(date: LocalDate, cal: OvCalendar) {
        val day = cal.getDay(date)
        val cycle = cal.cycleForDate(date)
        // Today comes from the current date in the default zone, not from date, so the result
        // changes when the call happens on a different day. The week bounds are those of date's
        // own week, the calendar row the cell stands in.
        val today = LocalDate()
        val weekStart = date.firstDateInWeek()
        val weekEnd = date.lastDateInWeek()
        val hasException = if (cycle != null) cal.hasException(cycle) else false

        // monthText is cleared for every calendar cell, so onDraw skips the month label and keeps
        // the sex icon in its default spot.
        dayText = dayFormat.print(date)
        monthText = ""
        date.dayOfMonth
        // Every cell draws its own left and top edge. Only a cell that ends its row closes the
        // right side.
        showLeftBorder = true
        showTopBorder = true
        showRightBorder = date.isDate(weekEnd)
        showBottomBorder = false
        // isToday and all four border colours are reset on every call, so a view updated for a new
        // date keeps nothing from the previous one.
        isToday = false

        colTopBorder = colBorder
        colLeftBorder = colBorder
        colRightBorder = colBorder
        colBottomBorder = colBorder

        // Today's own cell colours all four sides, and onDraw additionally draws its thicker
        // frame.
        if (date.isDate(today)) {
            isToday = true
            colTopBorder = colBorderToday
            colLeftBorder = colBorderToday
            colRightBorder = colBorderToday
            colBottomBorder = colBorderToday
        }

        if (date.addDays(1).isDate(today) && !date.isDate(weekEnd)) {
            colRightBorder = colBorderToday
        }

        // The cell just after today colours its left edge, except when it starts a row; today then
        // ends the row above.
        if (date.addDays(-1).isDate(today) && !date.isDate(weekStart)) {
            colLeftBorder = colBorderToday
        }

        if (date.addDays(7).isDate(today)) {
            colBottomBorder = colBorderToday
        }

        // The cell one week after today, directly below it in the grid, colours its top edge.
        if (date.addDays(-7).isDate(today)) {
            colTopBorder = colBorderToday
        }

        // A recorded level 1 to 4 is used as is. Otherwise, if day.hasBleeding() holds and the
        // cycle has no exception, level 4 is shown. For example, bleeding 0 with hasBleeding true
        // and no exception gives 4.
        showMenstruation = when {
            day.bleeding == 1 -> 1
            day.bleeding == 2 -> 2
            day.bleeding == 3 -> 3
            day.bleeding == 4 -> 4
            !hasException && day.hasBleeding() -> 4
            else -> 0
        }
        // Fertile and ovulation never both hold here, and an exception in the cycle hides both,
        // together with the background tint they trigger in onDraw.
        showFertile = day.isFertile && !day.isOvulation && !hasException
        showOvulation = day.isOvulation && !hasException

        showCervixLow = day.cervixTest == CervixTest.Low
        showCervixMid = day.cervixTest == CervixTest.Medium
        showCervixHigh = day.cervixTest == CervixTest.High

        showOvPossible = false
        showOvLow = false
        showOvMid = false
        showOvHigh = false
        // A recorded result sets exactly one result flag. Only with no result can the possible
        // icon appear: it needs a cycle, no exception, and cal.isOvulationTestDate for this date.
        when (day.ovulationTest) {
            OvulationTest.NoIncrease -> showOvLow = true
            OvulationTest.LowIncrease -> showOvMid = true
            OvulationTest.Increase -> showOvHigh = true
            else -> showOvPossible = cycle != null && !hasException && cal.isOvulationTestDate(date, cycle)
        }

        showPregnancyTestPossible = false
        showPregnancyPositive = false
        showPregnancyNegative = false
        // With no recorded result, the possible icon depends only on cal.isPregnancyTestDate, not
        // on a cycle or an exception.
        when (day.pregnancyTest) {
            PregnancyTest.Positive -> showPregnancyPositive = true
            PregnancyTest.Negative -> showPregnancyNegative = true
            else -> showPregnancyTestPossible = cal.isPregnancyTestDate(date)
        }

        // A null sex or folicAcid value counts as false; a non-blank notes text switches on the
        // note icon.
        showSex = day.sex ?: false
        showNote = !day.notes.isBlank()
        showFolic = day.folicAcid ?: false
        fertileAlpha = 255

        // When any other icon or a bleeding level is shown, the fertile overlay is drawn at alpha
        // 100 of 255; otherwise it stays fully opaque.
        if (
            showSex
            || showNote
            || showFolic
            || showOvLow
            || showOvMid
            || showOvHigh
            || showOvPossible
            || showCervixLow
            || showCervixMid
            || showCervixHigh
            || showPregnancyTestPossible
            || showPregnancyPositive
            || showPregnancyNegative
            || showMenstruation > 0
        ) {
            fertileAlpha = 100
        }
    }

    /**
     * The match is by colour value, so if colBorder ever equals colBorderToday, every border is
     * drawn at double width.
     */
    private fun borderSize(color: Int): Float {
        return if (color == colBorderToday) {
            borderSize * 2f
        } else {
            borderSize.toFloat()
        }
    }
}
