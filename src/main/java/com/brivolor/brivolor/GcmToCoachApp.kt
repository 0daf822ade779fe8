/*
 * Builds a GET request with Volley that asks the server to notify a coach, with the coach ID, the
 * title and the body in the query string. The JSON reply is looped over without being used, and a
 * failed request is shown as a short toast.
 */
package com.brivolor.brivolor

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

class GcmToCoachApp {
    companion object {

        fun sendNotification(con:Context,coachId:String,title:String,message:String){
            val requestQueue = Volley.newRequestQueue(con)

            // Only the message and the title go through Uri.encode; coachId and the base link are
            // joined as they are.
            val url = Links.fcmToCoachApp+"coachID="+coachId+"&body="+Uri.encode(message)+"&title="+Uri.encode(title)

            val jsonobj = JsonObjectRequest(com.android.volley.Request.Method.GET, url, null,
                Response.Listener { response ->

                    for (i in 0..response.length()-2)
                    {
                    }


                },
                Response.ErrorListener { error ->

                    Toast.makeText(con,error.message,Toast.LENGTH_SHORT).show()
                }

            )

            requestQueue.add(jsonobj)
        }

    }
}
