// Stand-in for q3.b_2, the minified com.google.android.gms.maps.MapView: the real type.
package q3

typealias b_2 = com.google.android.gms.maps.MapView
