/*
 * Runs a sign-up form and carries one attempt through a backend registration, a Firebase account
 * and email verification. A tap on the button runs the checks in order, shows a spinner and posts
 * the email and a messaging token with Volley. A reply of "0" stops with a message. Any other
 * reply becomes the user id, and only then is a Firebase account created from the stored `email`
 * and `password` fields. If that succeeds, the id is saved and `sendEmailVerification` decides
 * whether the user reaches `HomePage`. Each failure path shown dismisses the spinner.
 */
package com.brivolor.brivolor.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.MyFirebaseInstanceIDService
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.Session
import com.brivolor.brivolor.progressBarLoading
import com.brivolor.brivolor.userInfromation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import java.sql.SQLException
import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class SignUp : Fragment() {
    /**
     * The email and password are kept in fields because the Volley and Firebase callbacks read
     * them later, not the parameters passed to `signUp`.
     */
    var token: String = ""
    var email: String = ""
    var password: String = ""
    var firebaseAuth = FirebaseAuth.getInstance()
    var userID: String = ""
    private lateinit var firebaseTokens: MyFirebaseInstanceIDService
    private lateinit var progress_spinner: Dialog
    private lateinit var session:Session

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // Both objects are built here so they already exist when the click handler set up in
        // `onActivityCreated` uses them.
        session=Session(activity)
        progress_spinner = progressBarLoading.LoadingSpinner(activity)
        return inflater.inflate(R.layout.sign_up_frag, container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The checks run in order and the first one that fails shows a toast and stops. For
        // example, mismatched passwords are reported before network or password strength is
        // checked.
        requireView().findViewById<Button>(R.id.sign_up_btn_sign_up).setOnClickListener {

            if(validateEmail(requireView().findViewById<EditText>(R.id.sign_up_email).text.toString())==false) {
                Toast.makeText(activity, "Invalid Email",Toast.LENGTH_LONG).show()
                requireView().findViewById<EditText>(R.id.sign_up_email).requestFocus()
            }
            else if(requireView().findViewById<EditText>(R.id.sign_up_confirm_password).text.toString().equals(requireView().findViewById<EditText>(R.id.sign_up_password).text.toString())==false){
                Toast.makeText(activity, "Password dose not match",Toast.LENGTH_LONG).show()
                requireView().findViewById<EditText>(R.id.sign_up_password).requestFocus()
            }
            else if(Links.isNetworkAvailable(requireActivity())==false){
                Toast.makeText(activity, "No Internet Connection!!", Toast.LENGTH_LONG).show()
            } else if(validatePassword(requireView().findViewById<EditText>(R.id.sign_up_password).text.toString())==false){
                Toast.makeText(activity, "Invalid Password (Password should be at least 8 digits and contain numbers", Toast.LENGTH_LONG).show()
                requireView().findViewById<EditText>(R.id.sign_up_password).requestFocus()
            }
            else
            {
                // Both branches call `onTokenRefresh` and then send
                // `MyFirebaseInstanceIDService.tokenID`. Only the null branch also copies it into
                // `token`.
                if(MyFirebaseInstanceIDService.tokenID==null)
                {
                    firebaseTokens= MyFirebaseInstanceIDService()
                    firebaseTokens.onTokenRefresh()
                    token= MyFirebaseInstanceIDService.tokenID
                    email=requireView().findViewById<EditText>(R.id.sign_up_email).text.toString()
                    password=requireView().findViewById<EditText>(R.id.sign_up_password).text.toString()
                    signUp(email,token)
                    // The spinner is shown after the request is queued; the request finishes
                    // asynchronously, so its callbacks run later and dismiss it.
                    progress_spinner.show()
                }else{
                    firebaseTokens= MyFirebaseInstanceIDService()
                    firebaseTokens.onTokenRefresh()
                    email=requireView().findViewById<EditText>(R.id.sign_up_email).text.toString()
                    password=requireView().findViewById<EditText>(R.id.sign_up_password).text.toString()
                    signUp(email, MyFirebaseInstanceIDService.tokenID)
                    progress_spinner.show()
                }
            }
        }
    }
    /**
     * The length check requires at least 8 characters, and the pattern then requires at least one
     * digit; its `{4,}` is always met once the length check passes. For example, "abcdefg1"
     * passes, while "abcdefgh" and "abc1" fail.
     */
    private fun validatePassword(password:String):Boolean{
        if(password.length>7) {
            var pattern: Pattern
            val PASS_PATTERN = "^(?=.*[0-9]).{4,}$"
            pattern = Pattern.compile(PASS_PATTERN)
            var matcher: Matcher? = pattern.matcher(password)
           return matcher!!.matches()
        }
        else return false
    }
    private fun validateEmail(enteredEmail:String): Boolean{
        val EMAIL_PATERN = "^[_A-Za-z0-9-]+(\\" + "." + "[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\" + "." + "[A-Za-z0-9]+)*(\\" + "." + "[A-Za-z]{2,})$"
        var pattern: Pattern
        pattern = Pattern.compile(EMAIL_PATERN)
        var matcher: Matcher? = pattern.matcher(enteredEmail.toString())
        return matcher!!.matches()
    }
    private fun signUp(userEmail:String,userMobileReg:String){
        // A new request queue is created on each call.
        var queue = Volley.newRequestQueue(activity)
        var url = Links.registerByEmail
        // Spaces are not valid in the request URL
        url = url.replace(" ", "%20");
        var sr: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener<String> { response ->
                if(response.equals("0")){
                    Toast.makeText(activity, "This email already taken, please use another email",Toast.LENGTH_LONG).show()
                    progress_spinner.dismiss()
                }else{
                    // The account uses the `email` and `password` fields set in the click handler,
                    // not the `userEmail` parameter.
                    firebaseAuth.createUserWithEmailAndPassword(email, password)
                        .addOnCompleteListener(object : OnCompleteListener<AuthResult> {
                            override fun onComplete(task: Task<AuthResult>) {
                                if (task.isSuccessful) {
                                    // `userID` must be set before `updateSqlitePersonlInfo`, which
                                    // reads this field. The backend reply is stored as the id in
                                    // three places.
                                    userID = response
                                    userInfromation.userID = response
                                    PrefManager(activity).addUserID(response)
                                    updateSqlitePersonlInfo()
                                    sendEmailVerification()
                                } else {
                                    Toast.makeText(activity, task.exception?.message, Toast.LENGTH_LONG).show()
                                    progress_spinner.dismiss()
                                }
                            }
                        })
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(activity,error.message,Toast.LENGTH_SHORT).show()
                progress_spinner.dismiss()
            })
        {
            // The body is sent as form fields named `userEmail` and `userMobileRegId`.
            override  fun getParams():Map<String,String> {
                val params = HashMap<String,String>()
                params.put("userEmail", userEmail)
                params.put("userMobileRegId", userMobileReg)
                return params
            }
        }
        queue.add(sr)
    }
    /**
     * Stores the new user id and email with empty values for the other three columns.
     */
    fun updateSqlitePersonlInfo(){
        val base = DataBase(activity)
        try {
            base.addUserInfo(userID,"","","",email)
        }catch (e:SQLException){
            // On an `SQLException` the table is created and the insert is tried once more. A
            // second failure is not caught and propagates.
            base.createUserTable()
            base.addUserInfo(userID,"","","",email)
        }
    }
    fun sendEmailVerification() {
        // This relies on `createUserWithEmailAndPassword` having left the new account as the
        // current user. The `!!` throws if there is none.
        val user = firebaseAuth.getCurrentUser()!!

        val task = user.sendEmailVerification()
        // The listener is registered with the activity.
        task!!.addOnCompleteListener(requireActivity(),object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                if (task.isSuccessful()) {
                    Toast.makeText(activity, "Verification email sent to " + user.getEmail()!!, Toast.LENGTH_SHORT).show()
                   val intent = Intent(activity, HomePage::class.java)
                    // The logged-in flag is set before `HomePage` starts, and finishing this
                    // activity takes the sign-up screen off the back stack.
                    session.setLoggedin(true)
                    startActivity(intent)
                    requireActivity().finish()
                    progress_spinner.dismiss()
                } else {
                    // Only the failure is logged and the spinner closed; the user stays on this
                    // screen even though the account and local record already exist.
                    Log.e(DataBase.TAG, "sendEmailVerification failed!", task.getException())
                    Toast.makeText(activity,"Failed to send verification email.", Toast.LENGTH_SHORT).show()
                    progress_spinner.dismiss()
                }
            }
        })
    }
}
