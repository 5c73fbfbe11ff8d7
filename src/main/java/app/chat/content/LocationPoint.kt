package app.chat.content

/** A point a message shares as "location:lat,lng", in degrees. */
data class LocationPoint(val lat: Double, val lng: Double)
