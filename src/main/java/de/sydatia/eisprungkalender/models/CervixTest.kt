/*
 * Cervical mucus test levels, each with a numeric id and a German display label.
 */
package de.sydatia.eisprungkalender.models

enum class CervixTest(val id: Int) {
    NotTested(0) {
        override fun DisplayName(): String {
            return "Nicht getestet"
        }
    },
    Low(1) {
        override fun DisplayName(): String {
            return "Kein Schleim"
        }
    },
    Medium(2) {
        override fun DisplayName(): String {
            return "Schleim ist cremig"
        }
    },
    High(3) {
        override fun DisplayName(): String {
            return "Schleimhöhepunkt"
        }
    };

    /**
     * Each constant overrides this to return its own fixed label.
     */
    abstract fun DisplayName(): String
}
