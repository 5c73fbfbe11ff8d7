package app.crypto

/** A flat JSON object split by value kind: string [fields], arrays of objects ([devices]) and object values ([wrappedKey]). */
data class ParsedJson(
    val fields: Map<String, String>,
    val devices: Map<String, List<Map<String, String>>>,
    val wrappedKey: Map<String, Map<String, String>>,
)

/** The string fields of an envelope. */
val ParsedJson.payload: Map<String, String> get() = fields

/** Its key slots (`ks`). */
val ParsedJson.slots: Map<String, List<Map<String, String>>> get() = devices

/** Its room-key wrap (`wk`). */
val ParsedJson.wrap: Map<String, Map<String, String>> get() = wrappedKey
