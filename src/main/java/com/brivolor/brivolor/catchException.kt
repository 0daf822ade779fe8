/*
 * Sends an error report to a server. saveException takes the configured link, replaces its spaces
 * with %20 and queues a Volley POST that carries the exception text, page, user ID and function
 * name as form fields. Both the response and the error callbacks are empty, so a failed report is
 * dropped without any sign.
 */
package com.brivolor.brivolor

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import java.util.HashMap

class catchException {
    companion object {

        fun saveException(mcontext: Context ,exception:String,page:String,userId:String,function:String){
            val URL: String? = (Links.saveExceptionYaaCoachClient).replace(" ", "%20")

            var requestQueue: RequestQueue = Volley.newRequestQueue(mcontext)

            val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, URL , Response.Listener {
                    response ->


                }, Response.ErrorListener { error ->


                }) {
                // Volley calls getParams when it builds the POST body, and each key here becomes a
                // form field name the server receives.
                override fun getParams(): MutableMap<String, String> {
                    var map = HashMap<String, String>()
                    map["Exception"] = exception
                    map["Page"] = page
                    map["userID"] = userId
                    map["Function"] = function

                    return map
                }
            }

            requestQueue.add(stringRequest)

        }

    }

}
