package com.fenverix.desktopnote.clock

/** Body of the key exchange: the app's RSA public key, Base64. */
data class PublicKey(val key: String)
