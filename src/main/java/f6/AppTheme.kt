package f6

/** The app theme (app.theme) under the name this package reads. */
typealias AppTheme = app.theme.AppTheme

/** The app palette (app.theme) under the name this package reads. */
typealias AppColors = app.theme.AppColors
