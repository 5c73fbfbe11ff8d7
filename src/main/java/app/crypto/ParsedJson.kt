package app.crypto

/** A flat JSON object split by value kind: string [fields], arrays of objects ([devices]) and object values ([wrappedKey]). */
data class ParsedJson(
    val fields: Map<String, String>,
    val devices: Map<String, List<Map<String, String>>>,
    val wrappedKey: Map<String, Map<String, String>>,
)
