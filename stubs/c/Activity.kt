// Stand-in for c.m_2, the minified androidx.activity.ComponentActivity: the real class.
package c

typealias m_2 = androidx.activity.ComponentActivity
