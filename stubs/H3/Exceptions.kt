// Stand-in for H3.t_2, the minified kotlin.NoWhenBranchMatchedException: the real type.
package H3

typealias t_2 = kotlin.NoWhenBranchMatchedException
