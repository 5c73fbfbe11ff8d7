/*
 * Picks a color for a "#rrggbb" input that reaches a 4.5 contrast ratio against a reference color
 * chosen by dark mode. The input is returned lowercased if it already passes. Otherwise it is
 * blended toward a fallback color in twenty 5% steps, and the first blend that passes is returned.
 * Luminance and ratio follow the sRGB and WCAG formulas.
 */
package contrast

import kotlin.math.max
import kotlin.math.min

object ContrastColors {
    const val MINIMUM_CONTRAST_RATIO = 4.5
    const val BLEND_STEPS = 20

    /**
     * Accepts only a '#' followed by exactly six hex digits, with no alpha and no three-digit
     * short form.
     */
    val HEX_COLOR_PATTERN = Regex("^#[0-9a-fA-F]{6}$")

    /**
     * Keyed by isDarkMode; the result is measured against this color, despite the name.
     */
    val LIGHT_PALETTE = mapOf(
        true to "#141719",
        false to "#E9ECE6"
    )

    /**
     * Also keyed by isDarkMode; this is the color blends move toward and the last resort.
     */
    val DARK_PALETTE = mapOf(
        true to "#ECF0ED",
        false to "#0E120F"
    )

    fun findReadableColor(backgroundColor: String?, isDarkMode: Boolean): String? {
        // Null or malformed input yields null rather than a color.
        if (backgroundColor == null || !HEX_COLOR_PATTERN.matches(backgroundColor)) return null

        val palette = LIGHT_PALETTE.getValue(isDarkMode)
        // Lowercasing keeps returned strings uniform with the blends, which toString(16) writes in
        // lowercase.
        val normalizedBackgroundColor = backgroundColor.lowercase()

        if (contrastRatio(normalizedBackgroundColor, palette) >= MINIMUM_CONTRAST_RATIO) return normalizedBackgroundColor

        val fallbackColor = DARK_PALETTE.getValue(isDarkMode)

        for (step in 1..BLEND_STEPS) {
            // Runs from 0.05 to 1.0; step 20 yields the fallback itself, so the final return is
            // reached only when even the fallback fails.
            val fraction = step.toDouble() / BLEND_STEPS
            val blendedColor = buildString {
                append("#")

                for (component in 0..2) {
                    val backgroundComponent = channel(normalizedBackgroundColor, component)
                    val fallbackComponent = channel(fallbackColor, component)

                    // For example, a background channel of 32 and a fallback channel of 236 at
                    // fraction 0.05 give 32 + 204 × 0.05 = 42.2, which rounds to 42 and is written
                    // "2a".
                    val value = Math.round(
                        backgroundComponent + (fallbackComponent - backgroundComponent) * fraction
                    )

                    append(value.toString(16).padStart(2, '0'))
                }
            }

            if (contrastRatio(blendedColor, palette) >= MINIMUM_CONTRAST_RATIO) return blendedColor
        }

        return fallbackColor
    }

    fun contrastRatio(color: String, backgroundColor: String): Double {
        val first = relativeLuminance(color)
        val second = relativeLuminance(backgroundColor)
        // Symmetric in its arguments and never below 1: luminances 1 and 0 give 1.05 / 0.05 = 21.
        return (max(first, second) + 0.05) / (min(first, second) + 0.05)
    }

    fun relativeLuminance(hex: String): Double {
        fun toLinear(index: Int): Double {
            val c = channel(hex, index) / 255.0
            return if (c <= 0.03928) c / 12.92 else Math.pow((c + 0.055) / 1.055, 2.4)
        }

        // The weights sum to 1, so the result stays within 0..1.
        return 0.2126 * toLinear(0) + 0.7152 * toLinear(1) + 0.0722 * toLinear(2)
    }

    // Clamps the sum to 0..1 and writes it as a two-digit hex byte.
    fun toHexComponent(value: Double, offset: Double): String {
        // The offset is added before clamping: 0.9 + 0.2 clamps to 1.0, giving 255, written "ff".
        val round = Math.round((offset + value).coerceIn(0.0, 1.0) * 255)
        return round.toString(16).padStart(2, '0')
    }

    private fun channel(color: String, index: Int): Int {
        // Index 0, 1 and 2 read characters 1–2, 3–4 and 5–6; this relies on the '#rrggbb' form
        // checked earlier.
        return color.substring(1 + index * 2, 3 + index * 2).toInt(16)
    }
}
