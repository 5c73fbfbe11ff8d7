package app.theme

/** The app palette under the name the lowered dialogs give it. */
typealias Palette = AppColors
