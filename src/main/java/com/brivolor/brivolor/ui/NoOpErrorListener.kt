/*
 * Volley error listener that silently discards every error it receives.
 */
package com.brivolor.brivolor.ui

import com.android.volley.Response
import com.android.volley.VolleyError

internal object NoOpErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {

    }
}
