// Stand-in for D1.r_2, the minified preferences store handed to InboxSocket: the real
// android.content.SharedPreferences.
package D1

typealias r_2 = android.content.SharedPreferences
