/*
 * Ovulation test results, each with an integer id and a German label; OvDay stores the constant
 * name, not the id.
 */
package de.sydatia.eisprungkalender.models

enum class OvulationTest (val id: Int) {
    NotTested  (0) { override fun DisplayName() = "Nicht getestet"     },
    NoIncrease (1) { override fun DisplayName() = "Kein LH-Anstieg"     },
    LowIncrease(2) { override fun DisplayName() = "LH leicht steigend" },
    Increase   (3) { override fun DisplayName() = "LH-Anstieg positiv"  };

    abstract fun DisplayName(): String
}
