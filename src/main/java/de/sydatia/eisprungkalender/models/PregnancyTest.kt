/*
 * Pregnancy test results with integer ids and German labels; OvDay persists them by constant name.
 */
package de.sydatia.eisprungkalender.models

enum class PregnancyTest(val id: Int) {
    NotTested  (0) { override fun DisplayName() = "Nicht getestet" },
    Negative   (1) { override fun DisplayName() = "Negativ"        },
    Positive   (2) { override fun DisplayName() = "Positiv"        };

    abstract fun DisplayName(): String
}
