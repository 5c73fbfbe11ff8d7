package app.ui.lazy

/** The app theme (app.theme) under the name this package reads. */
typealias AppTheme = app.theme.AppTheme
