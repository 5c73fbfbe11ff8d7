package app.ui

/** The theme the user picks in settings: follow the system, or always light or dark. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }
