// Readable stand-in name for ZXing's BitMatrix (a QR code's modules), with the members read as
// columns, rows and isSet.
package grid

import com.google.zxing.common.BitMatrix

typealias PixelGrid = BitMatrix

val BitMatrix.columns: Int get() = width

val BitMatrix.rows: Int get() = height

fun BitMatrix.isSet(column: Int, row: Int): Boolean = get(column, row)
