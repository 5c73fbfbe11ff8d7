// Stand-in for s3.d_2, the minified com.google.android.gms.maps.model.Marker: the real type.
package s3

typealias d_2 = com.google.android.gms.maps.model.Marker
