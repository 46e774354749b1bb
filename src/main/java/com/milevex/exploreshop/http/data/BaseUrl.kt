package com.milevex.exploreshop.http.data

/** The server's address (see getBaseUrl), read each time so the setting applies at once. */
val baseUrl: String
    get() = getBaseUrl()
