package com.fenvaro.notes.encryption.model

/** The kind of credential that unlocks the notes. */
enum class Password {
    PIN,
    PATTERN,
    FINGERPRINT
}
