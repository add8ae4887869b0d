package de.sydatia.eisprungkalender.features.debugdrawer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import au.com.gridstone.debugdrawer.DebugDrawerModule

import de.sydatia.eisprungkalender.MainActivity
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.extensions.addDays
import de.sydatia.eisprungkalender.extensions.dateOnly

import org.joda.time.LocalDate

/**
 * Debug Drawer Modul zum Testen des Info Overlays
 * Ermöglicht das Setzen von Testdaten für verschiedene Overlay-Szenarien
 */
class InfoOverlayTestModule(private val activity: MainActivity) : DebugDrawerModule {

    private companion object {
        // Originale Werte speichern damit wir sie wiederherstellen können. Kept here, since every
        // test button recreates the activity and with it this module.
        var originalSettings: OriginalSettings? = null
    }

    /**
     * Snapshot of the calendar values before the first test button is pressed; used by
     * restoreOriginalSettings.
     */
    private data class OriginalSettings(
        val cycleBeginDate: LocalDate?,
        val cycleLength: Int,
        val shortestCycle: Int,
        val ovulationOffset: Int
    )

    override fun onCreateView(parent: ViewGroup): View {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.debug_drawer_info_overlay_test, parent, false)

        // Button: Fruchtbares Fenster morgen
        view.findViewById<Button>(R.id.dd_test_fertile_1_day).setOnClickListener {
            setupFertileWindowTest(daysUntilFertile = 1)
        }

        // Button: Fruchtbares Fenster in 2 Tagen
        view.findViewById<Button>(R.id.dd_test_fertile_2_days).setOnClickListener {
            setupFertileWindowTest(daysUntilFertile = 2)
        }

        // Button: Fruchtbares Fenster in 3 Tagen
        view.findViewById<Button>(R.id.dd_test_fertile_3_days).setOnClickListener {
            setupFertileWindowTest(daysUntilFertile = 3)
        }

        // Button: Periode fängt heute an
        view.findViewById<Button>(R.id.dd_test_period_today).setOnClickListener {
            setupPeriodTodayTest()
        }

        // Button: Kein Overlay
        view.findViewById<Button>(R.id.dd_test_no_overlay).setOnClickListener {
            setupNoOverlayTest()
        }

        // Button: Originalwerte wiederherstellen
        view.findViewById<Button>(R.id.dd_restore_original).setOnClickListener {
            restoreOriginalSettings()
        }

        return view
    }

    /**
     * Speichert die aktuellen Einstellungen als Backup
     */
    private fun saveOriginalSettings() {
        // Only the first test press takes a backup, so repeated tests never overwrite the real
        // values. The backup is cleared again only after a successful restore.
        if (originalSettings == null) {
            val calendar = activity.sydatiaCalendar
            val currentCycle = calendar.currentCycle()

            originalSettings = OriginalSettings(
                cycleBeginDate = currentCycle?.beginDate,
                cycleLength = calendar.cycleLength,
                shortestCycle = calendar.shortestCycle,
                ovulationOffset = calendar.cycleOffset
            )
        }
    }

    /**
     * Richtet einen Test für fruchtbares Fenster ein.
     */
    private fun setupFertileWindowTest(daysUntilFertile: Int) {
        saveOriginalSettings()

        val today = dateOnly(LocalDate.now())
        val calendar = activity.sydatiaCalendar

        val fertileWindowBegin = addDays(today, daysUntilFertile)
        // Example with daysUntilFertile = 1 and today = D: the fertile window begins at D+1,
        // ovulation falls on D+4, and bleeding began on D-10.
        val ovulationDate = addDays(fertileWindowBegin, 3) // 3 Tage nach Beginn
        val bleedingDate = addDays(ovulationDate, -14) // 14 Tage vor Ovulation

        // Zyklus-Länge: 28 Tage
        calendar.cycleLength = 28
        // This must stay equal to the 14 days used for bleedingDate above, or the computed
        // ovulation no longer lands on ovulationDate.
        calendar.cycleOffset = 14 // Ovulation ist 14 Tage nach Menstruationsbeginn
        calendar.shortestCycle = 28

        // The next cycle starts cycleLength (28) days after bleedingDate. In the example that is
        // D+18.
        calendar.setCurrentAndNextCycleDate(bleedingDate, addDays(bleedingDate, 28))

        // The values are persisted first and then read back, so the calendar state matches what
        // was stored before the activity is rebuilt.
        calendar.save()
        calendar.load()

        // UI aktualisieren
        activity.recreate()
    }

    /**
     * Richtet einen Test ein, bei dem die Periode heute anfängt.
     */
    private fun setupPeriodTodayTest() {
        saveOriginalSettings()

        // The current cycle begins today and the next one begins at today+28.
        val today = dateOnly(LocalDate.now())
        val calendar = activity.sydatiaCalendar

        calendar.cycleLength = 28
        calendar.cycleOffset = 14
        calendar.shortestCycle = 28

        // Menstruation fängt heute an
        calendar.setCurrentAndNextCycleDate(today, addDays(today, 28))

        calendar.save()
        calendar.load()

        // UI aktualisieren
        activity.recreate()
    }

    /**
     * Richtet einen Test ein, bei dem kein Overlay angezeigt werden sollte.
     */
    private fun setupNoOverlayTest() {
        saveOriginalSettings()

        val today = dateOnly(LocalDate.now())
        val calendar = activity.sydatiaCalendar

        // Zyklus startete vor 10 Tagen
        val bleedingDate = addDays(today, -10)

        calendar.cycleLength = 28
        calendar.cycleOffset = 14
        calendar.shortestCycle = 28

        calendar.setCurrentAndNextCycleDate(bleedingDate, addDays(bleedingDate, 28))
        calendar.save()
        calendar.load()

        // UI aktualisieren
        activity.recreate()
    }

    /**
     * Stellt die ursprünglichen Einstellungen wieder her.
     */
    private fun restoreOriginalSettings() {
        // Without a backup, meaning no test has run since the last restore, this does nothing.
        originalSettings?.let { backup ->
            val calendar = activity.sydatiaCalendar

            // If no current cycle existed when the backup was taken, nothing is restored and the
            // backup is kept, so the test values stay in place.
            if (backup.cycleBeginDate != null) {
                calendar.cycleLength = backup.cycleLength
                calendar.cycleOffset = backup.ovulationOffset
                calendar.shortestCycle = backup.shortestCycle
                calendar.setCurrentAndNextCycleDate(
                    backup.cycleBeginDate,
                    addDays(backup.cycleBeginDate, backup.cycleLength)
                )
                calendar.save()
                calendar.load()

                // UI aktualisieren
                originalSettings = null
                activity.recreate()
            }
        }
    }
}
