package app.crypto

/** A DM envelope holds no key for this device (it was sent before the device registered). */
class MissingDeviceKeyException(message: String) : Exception(message)
