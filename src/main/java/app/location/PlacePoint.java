package app.location;

public final class PlacePoint {

    public final double latitude;
    public final double longitude;

    public PlacePoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PlacePoint)) {
            return false;
        } else {
            PlacePoint place = (PlacePoint) other;
            // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
            // keeps equals consistent with Double.hashCode.
            return  Double.compare(latitude, place.latitude) == 0 &&
                    Double.compare(longitude, place.longitude) == 0;
        }
    }

    public int hashCode() {
        // Overflow wraps silently, and equal points still produce equal hashes.
        int result = Double.hashCode(latitude) * 31;
        result += Double.hashCode(longitude);
        return result;
    }

    public String toString() {
        return "PlacePoint(latitude=" + latitude + ", longitude=" + longitude + ")";
    }
}
