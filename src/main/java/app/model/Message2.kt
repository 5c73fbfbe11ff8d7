package app.model

/** A message of a secret chat, under the name the secret chat screen gives it. */
typealias Message2 = app.telegram.SecretMessage
