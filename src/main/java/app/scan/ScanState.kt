package app.scan

/** The scanner screen's decoder: the barcode scanner that reads QR codes (ML Kit's, v4.a_2 here). */
typealias ScanState = v4.a_2
