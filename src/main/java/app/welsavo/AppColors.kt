package app.welsavo

/** The app palette (app.theme) under the name this package reads. */
typealias AppColors = app.theme.AppColors
