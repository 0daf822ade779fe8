/*
 * Signs a user in by email and password, then syncs their server record and push token before
 * opening HomePage. The chain runs strictly in callback order: signInFireBase authenticates with
 * Firebase, signIn fetches the user's profile by email and stores it in the local DataBase,
 * userInfromation and PrefManager, and checkTokenNumber asks the server for the stored token. If
 * that token matches MyFirebaseInstanceIDService.tokenID, HomePage opens at once; otherwise
 * updateTokenNumber sends the device token first. The forgotten-password link asks for
 * confirmation and sends a Firebase reset email. Most failures show a toast and are recorded with
 * catchException.saveException, tagged with the step that failed.
 */
package com.brivolor.brivolor.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.MyFirebaseInstanceIDService
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.Session
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.userInfromation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

import java.sql.SQLException

import android.support.v7.app.AlertDialog
import org.json.JSONObject

class SignIn : Fragment() {
    var firebaseAuth = FirebaseAuth.getInstance()
    /**
     * Stays empty until the server profile arrives in signIn, so exceptions logged earlier in the
     * flow carry an empty or earlier id.
     */
    var userID = ""
    /**
     * Assigned only in updateTokenNumber, so reading it before that call would throw.
     */
    private lateinit var firebaseTokens: MyFirebaseInstanceIDService
    /**
     * Set in onCreateView and read only in the final success callbacks, which mark the user logged
     * in.
     */
    private lateinit var session: Session
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        session = Session(activity)
        return inflater.inflate(R.layout.sign_in_frag, container, false)
    }

    /**
     * The listeners rely on view!! being non-null, which holds because onActivityCreated runs
     * after onCreateView has returned the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<Button>(R.id.sign_up_btn_sign_in).setOnClickListener {
            // Only emptiness is checked here; email format and password correctness are left to
            // Firebase.
            if (view!!.findViewById<EditText>(R.id.sign_in_email).text.length > 0 &&
                    (view!!.findViewById<EditText>(R.id.sign_in_password).text.length > 0)){
                this.signInFireBase(view!!.findViewById<EditText>(R.id.sign_in_email).text.toString(),
                        view!!.findViewById<EditText>(R.id.sign_in_password).text.toString())

            }else{
                Toast.makeText(activity,"Please fill both email and password",Toast.LENGTH_LONG).show()
            }


        }


        view!!.findViewById<TextView>(R.id.forget_pass_tv).setOnClickListener {
            val mBuilder = android.support.v7.app.AlertDialog.Builder(activity!!)
            mBuilder.setTitle("Alert")
            mBuilder.setMessage("Are you sure you want to rest your password")
            // The email field is read when "Yes" is pressed, not when the dialog opened, so text
            // edited in between is what gets used.
            mBuilder.setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, id ->
                if (view!!.findViewById<EditText>(R.id.sign_in_email).text.toString().length>0){
                    this@SignIn.forgetPass(view!!.findViewById<EditText>(R.id.sign_in_email).text.toString())
                }else{
                    Toast.makeText(activity,"Please fill your email first",Toast.LENGTH_LONG).show()
                }

            })
            // "No" only closes the dialog.
            mBuilder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
                //No Action
            })
            mBuilder.create().show()


        }
    }

    /**
     * The listener is bound to the activity, so Firebase drops it if that activity stops before
     * the result arrives.
     */
    private fun signInFireBase(email: String,passowrd: String){
        firebaseAuth.signInWithEmailAndPassword(email,passowrd).addOnCompleteListener(activity!!,
                object : OnCompleteListener<AuthResult>{
                    override fun onComplete(task: Task<AuthResult>) {
                        if (task.isSuccessful) {
                            Log.d(DataBase.TAG, "signInWithEmail:success")
                            // The server lookup uses the typed email rather than any Firebase user
                            // id.
                            signIn(email)
                        } else {
                            Log.e(DataBase.TAG, "signInWithEmail:failure", task.exception)
                            Toast.makeText(activity, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show()
                            catchException.saveException(activity!!,task.exception.toString(),"SignIn",userID,"signInFireBase")

                        }
                    }
                })
    }

    private fun signIn(userEmail: String){
        //Create volley requests to server
        val queue = Volley.newRequestQueue(activity)
        val url = (Links.signInByEmail + "userID="+Uri.encode(userEmail)).replace(" ", "%20")
        val jsObjRequest = JsonObjectRequest(Request.Method.GET, url,null,
                object : Response.Listener<JSONObject>{
                    override fun onResponse(response: JSONObject) {
                        if (response.equals("0")){
                            //No internet connection
                            Toast.makeText(activity,"Bad Connection try again after few!!",Toast.LENGTH_LONG).show()
                        }else{
                            //Create data base and put data
                            val base = DataBase(activity)
                            // On the first insert attempt, an SQLException is treated as a missing
                            // user table. The handler creates the table and retries the insert
                            // once; an exception from the retry is not caught here.
                            try {
                                base.emailsignInAddUser(response.getString("userID"),response.getString("userFirstName")
                                        ,response.getString("userLastName"),
                                        response.getString("userPhoneNumber"),
                                        response.getString("userEmail")
                                        ,response.getString("UserFacebookName")
                                        ,response.getString("userGender"),response.getString("UserLocation")
                                        ,response.getString("userShareInformation"))
                            }catch (e: SQLException){
                                base.createUserTable()
                                base.emailsignInAddUser(response.getString("userID"),response.getString("userFirstName")
                                        ,response.getString("userLastName"),
                                        response.getString("userPhoneNumber"),
                                        response.getString("userEmail")
                                        ,response.getString("UserFacebookName")
                                        ,response.getString("userGender"),response.getString("UserLocation")
                                        ,response.getString("userShareInformation"))
                                // This runs before userID is assigned from the response below, so
                                // the record carries the previous id value.
                                catchException.saveException(activity!!,e.toString(),"SignIn",userID,"signIn(SQLite)")
                            }

                            //Put user information in userInfromation.

                            userID = response.getString("userID")
                            // The id is kept both in the in-memory userInfromation object and
                            // through PrefManager, so other parts of the app can read it.
                            userInfromation.userID = userID
                            PrefManager(activity).addUserID(userID)

                            //Check account on token number
                            checkTokenNumber()
                        }
                    }
                },object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {
                Toast.makeText(activity,"Please try again later",Toast.LENGTH_SHORT).show()
                catchException.saveException(activity!!,error?.message.toString(),"SignIn",userID,"signInDataToServer")
            }

        })
        // Each call builds a new Volley queue rather than sharing one.
        queue.add(jsObjRequest)



    }

    /**
     * Posts the email typed in the field and expects the token the server holds for that account
     * as a plain string.
     */
    private fun checkTokenNumber(){
        val queue = Volley.newRequestQueue(activity)
        val stringRequest = object : StringRequest(Request.Method.POST, Links.tokenCheck,
                object : Response.Listener<String>{
                    override fun onResponse(response: String) {
                        // The comparison is exact. Any other reply, including an empty body, takes
                        // the update path, so both branches end on HomePage once the server has
                        // answered.
                        if (response.toString().equals(MyFirebaseInstanceIDService.tokenID)) {
                            val intent = Intent(activity, HomePage::class.java)
                            startActivity(intent)
                            activity!!.finish()
                            view!!.findViewById<ProgressBar>(R.id.progressBar2).setVisibility(View.INVISIBLE)
                            // Marking the session logged in is the last step on both success
                            // paths, so a failed request leaves the session unchanged.
                            session.setLoggedin(true)
                        } else {
                            updateTokenNumber()
                        }
                    }
                }, object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {
                Toast.makeText(activity,error?.message,Toast.LENGTH_SHORT).show()
            }

        }){
            // The form body is built when Volley sends the request, so it uses the field's text at
            // that moment.
            override fun getParams(): MutableMap<String, String> {
                val values = HashMap<String,String>()
                values.put("userEmail",view!!.findViewById<EditText>(R.id.sign_in_email).text.toString())
                return values
            }

        }
        queue.add(stringRequest)
    }



    private fun updateTokenNumber() {
        // onTokenRefresh is called directly on a new instance. getParams below then reads the
        // static MyFirebaseInstanceIDService.tokenID whenever the request is sent.
        firebaseTokens = MyFirebaseInstanceIDService()
        firebaseTokens.onTokenRefresh()
        val queue = Volley.newRequestQueue(activity)
        val stringRequest = object : StringRequest(Request.Method.POST, Links.tokenUpdate,
                object : Response.Listener<String>{
                    // The reply body is ignored; any successful response counts as updated and
                    // opens HomePage.
                    override fun onResponse(response: String) {
                        //Start home page activity
                        val intent = Intent(activity, HomePage::class.java)
                        startActivity(intent)
                        activity!!.finish()
                        view!!.findViewById<ProgressBar>(R.id.progressBar2).setVisibility(View.INVISIBLE)
                        session.setLoggedin(true)


                    }
                }, object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {
                // On failure the user stays on this screen and the session is not marked logged
                // in.
                Toast.makeText(activity,error?.message,Toast.LENGTH_SHORT).show()
                catchException.saveException(activity!!,error?.message.toString(),"SignIn",userID,"updateTokenNumber")
            }

        }){
            override fun getParams(): MutableMap<String, String> {
                val values = HashMap<String,String>()
                values.put("userEmail",view!!.findViewById<EditText>(R.id.sign_in_email).text.toString())
                values.put("userMobileRegId",MyFirebaseInstanceIDService.tokenID)
                return values
            }

        }
        queue.add(stringRequest)



    }

    /**
     * Called only from the confirmation dialog, after the email field has been checked as
     * non-empty.
     */
    fun forgetPass(email:String){
        firebaseAuth.sendPasswordResetEmail(email)
                .addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (task.isSuccessful) {
                            Toast.makeText(activity, "Check email to reset your password!", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, "Fail to send reset password email!", Toast.LENGTH_SHORT).show()
                            // Firebase's exception text is logged under the "forgetPass" step,
                            // with whatever userID currently holds.
                            catchException.saveException(activity!!,task.exception.toString(),"SignIn",userID,"forgetPass")

                        }
                    }
                })


    }

}
