package app.model

/** What [app.ui.panels.StatusPanel] shows: one status line. */
class PanelModel(val text: String)
