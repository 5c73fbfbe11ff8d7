package app.location

/** The point the location sheet sends or previews: the decompiled actions name it [PlacePoint]. */
typealias Coordinates = PlacePoint
