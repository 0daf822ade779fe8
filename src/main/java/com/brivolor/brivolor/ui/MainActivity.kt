/*
 * Runs the sign-in screen, and sends a session that is already logged in straight to HomePage
 * unless a logout for a new version is pending. Google and Facebook sign-in both end in a Firebase
 * credential sign-in, which copies the user's name, phone, email and photo into the activity's
 * fields. Those fields then feed a chain of Volley POSTs: updateTokenNumber sends the messaging
 * token, and its success calls connectGmailToServer, whose response body becomes the user ID.
 * updateUserInfoSQLite then writes the local database, marks the session logged in and opens
 * PreparingData. The email button only opens RegLoginAct.
 */
package com.brivolor.brivolor.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.support.multidex.MultiDex
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.MyFirebaseInstanceIDService
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.Session
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.userInfromation
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.android.synthetic.main.activity_main.*

import java.sql.SQLException
import java.util.HashMap
import java.util.Locale

/**
 * The asynchronous callbacks fill the user fields below, and later requests read them. All start
 * empty except userGender and serverVersionCode, which start at "0".
 */
class MainActivity : AppCompatActivity() {
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Created in onCreate. onActivityResult passes every result to it, which is how the Facebook
     * LoginButton callback gets its login outcome.
     */
    var manager: CallbackManager? = null
    private lateinit var session: Session
    var prefManager: PrefManager? = null
    var myAuth = FirebaseAuth.getInstance()
    /**
     * Request code for the Google sign-in intent. onActivityResult reads a Google account only
     * when the returned request code equals it.
     */
    private val RC_SIGN_IN = 234
    private val TAG = "123"
    var userID = ""
    var userFirstName = ""
    var userLastName = ""
    var userEmail=""
    var userPhoneNumber=""
    var userImage=""
    var userGender = "0"
    var token = ""
    var pInfo : PackageInfo? = null
    var serverVersionCode = "0"
    private val EMAIL = "email"
   /**
    * A new instance is assigned before each use, in both sign-in click handlers and in
    * updateTokenNumber.
    */
   private lateinit var firebaseTokens:MyFirebaseInstanceIDService

    /**
     * Runs after onCreate and onStart have finished. The English locale applies to resource
     * lookups made from this point on.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        MultiDex.install(this);
        val locale = Locale("en")
        Locale.setDefault(locale)
        val configuration = Configuration()
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        session = Session(this)
        prefManager = PrefManager(this)
        // The installed versionCode is stored as the local version, which the logged-in check
        // below compares with the server version.
        pInfo = applicationContext.packageManager.getPackageInfo(packageName, 0)
        prefManager!!.addBrivolorVersion(pInfo!!.versionCode.toString())


        // Example: server "12" and installed "12" with the logout flag false opens HomePage.
        // Server "13" against installed "12" opens HomePage without looking at the flag.
        if (session.loggedin()) {
            if (prefManager!!.brivolorVersionServer.toInt() == prefManager!!.brivolorVersion.toInt()) {
                // When the flag is set, logout clears the session and the local data, and the user
                // stays on this sign-in screen.
                if (!prefManager!!.isNewVersionRequiredLogout) {
                    // finish() does not return from onCreate, so the sign-in setup below still
                    // runs before the activity closes.
                    startActivity(Intent(this@MainActivity, HomePage::class.java))
                    finish()
                } else
                    logout()
            } else {
                startActivity(Intent(this@MainActivity, HomePage::class.java))
                finish()
            }
        }

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        
        // Tap path: delete the old token, start the Google picker, show the spinner and block
        // touches. The result comes back through onActivityResult.
        WithGoogle.setOnClickListener (object :View.OnClickListener{
            override fun onClick(v: View?) {
                firebaseTokens= MyFirebaseInstanceIDService()
                // The old messaging token is dropped before sign-in. updateTokenNumber later calls
                // onTokenRefresh and sends the value now held in
                // MyFirebaseInstanceIDService.tokenID.
                firebaseTokens.deleteToken()
                // Without a network only a toast appears, and neither the sign-in nor the touch
                // block starts.
                if (Links.isNetworkAvailable(this@MainActivity)) {
                    signInGmail()
                    val progressbar = findViewById(R.id.progressBar2) as ProgressBar
                    progressbar.setVisibility(View.VISIBLE)
                    // Touches stay blocked while sign-in runs, so a second tap cannot start
                    // another flow. Each failure branch clears the flag and hides the spinner; on
                    // success they remain until the activity finishes.
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                } else
                    Toast.makeText(this@MainActivity, "No Internet Connection", Toast.LENGTH_LONG).show()

            }
        })

        // Email sign-up and login take place in RegLoginAct. This activity stays open underneath
        // it.
        withEmail.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity, RegLoginAct::class.java)
                startActivity(intent)
            }
        })

        withFacebook.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                firebaseTokens= MyFirebaseInstanceIDService()
                firebaseTokens.deleteToken()
                // Passes the tap on to the btnfacebooks LoginButton, so the callback registered on
                // it below handles the login.
                btnfacebooks.performClick()
            }
        })

        LoginButton(applicationContext)

        val btnfacebooks = findViewById(R.id.btnfacebooks) as LoginButton
        FacebookSdk.sdkInitialize(applicationContext)
        // This CallbackManager is the one onActivityResult passes every result to, so the
        // LoginButton's callback can fire.
        manager = CallbackManager.Factory.create()

        // Asks Facebook for email and public profile, which the Firebase user then offers to the
        // profile-copy step.
        btnfacebooks.setReadPermissions(EMAIL, "public_profile")
        btnfacebooks.registerCallback(manager, object  : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                //Facebook OAth token is generate
                handleFacebookAccessToken(loginResult!!.accessToken)
            }

            override fun onCancel() {
                // Cancelling shows only a toast. No touch block was set on this path, so nothing
                // needs to be restored.
                Toast.makeText(applicationContext, "cancel", Toast.LENGTH_LONG).show()
            }

            override fun onError(exception: FacebookException?) {
                Toast.makeText(applicationContext, "error", Toast.LENGTH_LONG).show()
                // The failure is recorded with the current userInfromation.userID, which may still
                // be empty before any sign-in.
                catchException.saveException(applicationContext, exception.toString(), "MainPage", userInfromation.userID, "FacebookCallback")

            }
        })
    }

    /**
     * Opens the Google account picker. The chosen account comes back in onActivityResult under
     * RC_SIGN_IN. This is also called after a Facebook collision failure.
     */
    private fun signInGmail() {

        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)

    }

    /**
     * Handles two result sources. The Google result is parsed only for RC_SIGN_IN, and every
     * result is also passed to the Facebook manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account!!)
                // The Google client is signed out right after the Firebase sign-in starts. That
                // sign-in already holds the credential built from the account.
                mGoogleSignInClient.signOut()
            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                catchException.saveException(this, e.toString(), "MainActivity", userInfromation.userID, "onActivityResult")

                Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                (findViewById(R.id.progressBar2) as ProgressBar).setVisibility(View.INVISIBLE)
            }
        }
        // Runs for every request code, so the Facebook LoginButton receives its own results.
        // manager is always set by onCreate before any result can arrive.
        manager!!.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Swaps the ID token, which requestIdToken in onCreate asked for, for a Firebase credential.
     * The listener is tied to this activity's lifecycle.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        Log.d("xyz", "firebaseAuthWithGoogle:" + acct.id!!)
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        myAuth.signInWithCredential(credential)
            .addOnCompleteListener(this,OnCompleteListener<AuthResult> { task ->
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d(TAG, "signInWithCredential:success")

                    val user = myAuth.currentUser
                    if (user?.displayName!=null) {
                        // The first name is the text before the first space and the last name the
                        // text after the last space. "Ana Maria Lopez" gives "Ana" and "Lopez". A
                        // one-word name "Ana" gives "Ana" for both, because neither call finds a
                        // space.
                        userFirstName = user?.displayName.toString().substringBefore(" ")
                        userLastName = user?.displayName.toString().substringAfterLast(" ")
                    }
                    if (user?.phoneNumber!=null) {
                        userPhoneNumber = user?.phoneNumber.toString()
                    }
                    if (user?.email!=null) {
                        userEmail = user?.email.toString()
                    }
                    // This condition equals user?.photoUrl != null. Without a photo, userImage
                    // stays "".
                    if (user?.photoUrl ?: null != null) {
                        userImage = user?.photoUrl.toString()
                    }

                    // Runs only after all profile fields are filled, because the token and account
                    // requests read them.
                    updateTokenNumber()

                } else {
                    Log.w(TAG, "signInWithCredential:failure", task.exception)
                    Toast.makeText(this@MainActivity, "Authentication failed.",
                        Toast.LENGTH_SHORT).show()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    (findViewById(R.id.progressBar2) as ProgressBar).setVisibility(View.INVISIBLE)
                }

            })
    }

    /**
     * Posts the seven profile values as form parameters. The whole response body is taken as the
     * user ID and stored in userInfromation.userID and in userID before updateUserInfoSQLite runs.
     */
    private  fun connectGmailToServer(userEmail: String,userFirstName: String,userLastName: String, userGender:String,userPhoneNumber:String,userMobileRegId:String,userImage:String) {
        var url = ""

        url = Links.informationFromGmail
        // Spaces in the configured link are encoded as %20 before the request is built.
        url = url.replace(" ", "%20")

        // A new request queue is created on every call, as in the other request methods.
        val queue = Volley.newRequestQueue(this)
        val stringRequest = object : StringRequest(
            Request.Method.POST, url, Response.Listener<String> { response ->
                userInfromation.userID = response.toString()
                // Whatever the server returns, an empty body included, is used as the ID for the
                // database row and the PreparingData extras.
                userID = response.toString()
                updateUserInfoSQLite()
            }, Response.ErrorListener { error ->
                Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show()
                catchException.saveException(this, error.toString(), "MainActivity", userInfromation.userID, "ConnectToGmail")
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                (findViewById(R.id.progressBar2) as ProgressBar).setVisibility(View.INVISIBLE)

            }) {
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                map.put("userEmail",userEmail)
                map.put("userFirstName",userFirstName)
                map.put("userLastName",userLastName)
                map.put("userGender",userGender)
                map.put("userPhoneNumber",userPhoneNumber)
                map.put("userMobileRegId",userMobileRegId)
                map.put("userImage",userImage)
                return map
            }
        }
        queue.add(stringRequest)
    }



    /**
     * First step of the server chain. It posts the email and the current token to
     * Links.tokenUpdate, and any success response, whatever its body, leads to
     * connectGmailToServer.
     */
    private fun updateTokenNumber() {
        firebaseTokens= MyFirebaseInstanceIDService()
        // tokenID is read from the MyFirebaseInstanceIDService companion, both in the parameters
        // below and in the next request.
        firebaseTokens.onTokenRefresh()
        val queue = Volley.newRequestQueue(this)
        val stringRequest = object : StringRequest(
            Request.Method.POST, Links.tokenUpdate, Response.Listener<String> { response ->
                connectGmailToServer(userEmail,userFirstName,userLastName,"0",userPhoneNumber,MyFirebaseInstanceIDService.tokenID,userImage)
            }, Response.ErrorListener { error ->
                Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show()
                catchException.saveException(this, error.toString(), "MainActivity", userID, "UpdateToken")
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                (findViewById(R.id.progressBar2) as ProgressBar).setVisibility(View.INVISIBLE)

            }) {
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                map.put("userEmail",userEmail)
                map.put("userMobileRegId",MyFirebaseInstanceIDService.tokenID)
                return map
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Asks Links.tokenCheck which token is stored for userEmail. If it equals the local token, the
     * account request follows directly. Otherwise updateTokenNumber sends the new token first and
     * then makes the same account request.
     */
    private fun checkTokenNumber() {
        val queue = Volley.newRequestQueue(this)
        val stringRequest = object : StringRequest(
            Request.Method.POST, Links.tokenCheck, Response.Listener<String> { response ->
                if (response.toString() == MyFirebaseInstanceIDService.tokenID) {
                    connectGmailToServer(userEmail,userFirstName,userLastName,"0",userPhoneNumber,MyFirebaseInstanceIDService.tokenID,userImage)
                }
                else{
                    updateTokenNumber()
                }
            }, Response.ErrorListener { error ->
                Toast.makeText(this, "Please try again later", Toast.LENGTH_SHORT).show()
                catchException.saveException(this, error.toString(), "MainActivity", userID, "CheckToken")
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                (findViewById(R.id.progressBar2) as ProgressBar).setVisibility(View.INVISIBLE)

            }) {
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                map.put("userEmail",userEmail)
                return map
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Last step of the chain. It writes the user row and personal info, marks the session logged
     * in, stores the user ID and opens PreparingData with the profile extras.
     */
    private fun updateUserInfoSQLite() {
        val db = DataBase(this)
        try {

            db.addUserInfo(userID, userFirstName, userLastName,userPhoneNumber, userEmail)
            // Besides the real name and phone, it saves the fixed values "1", "01/01/9999", "NA",
            // "NA" and two empty strings for gender, age, country, city and coordinates.
            saveInfromationSql(userFirstName,userLastName,userPhoneNumber,"1","01/01/9999","NA","NA","","")
            // With this flag set, the next launch of this activity goes straight to HomePage
            // through the check in onCreate.
            session.setLoggedin(true)

            val intent = Intent(this@MainActivity, PreparingData::class.java)
            prefManager!!.addUserID(userID)
            intent.putExtra("userID", userID)
            intent.putExtra("userFirstName", userFirstName)
            intent.putExtra("userLastName", userLastName)
            intent.putExtra("userPhoneNumber", userPhoneNumber)
            startActivity(intent)
            finish()
            // The spinner is hidden after finish(). The activity's views are still reachable until
            // it is destroyed.
            val progressbar = findViewById(R.id.progressBar2) as ProgressBar
            progressbar.setVisibility(View.INVISIBLE)
        } catch (e: SQLException) {

            db.createUserTable()
            db.addUserInfo(userID, userFirstName, userLastName,userPhoneNumber, userEmail)
            session.setLoggedin(true)
            prefManager!!.addUserID(userID)
            saveInfromationSql(userFirstName,userLastName,userPhoneNumber,"1","01/01/9999","NA","NA","","")


            val intent = Intent(this@MainActivity, PreparingData::class.java)
            intent.putExtra("userID", userID)
            intent.putExtra("userFirstName", userFirstName)
            intent.putExtra("userLastName", userLastName)
            intent.putExtra("userPhoneNumber", userPhoneNumber)
            startActivity(intent)
            finish()
            val progressbar = findViewById(R.id.progressBar2) as ProgressBar
            progressbar.setVisibility(View.INVISIBLE)

            catchException.saveException(this, e.toString(), "MainPage", userInfromation.userID, "updateUserInfoSQLite")

        }

    }

    /**
     * Only checks the write-storage permission and logs when it is not granted. It never requests
     * the permission.
     */
    private fun setupPermissions() {
        val permission = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission to WRITE_EXTERNAL_STORAGE denied")
        }
    }

    //--------------login with FB----------
    private fun handleFacebookAccessToken(token: AccessToken) {
        Log.d(TAG, "handleFacebookAccessToken:$token")

        // Turns the Facebook token string into a Firebase credential. On success the profile is
        // copied exactly as in the Google path, and then updateTokenNumber runs.
        val credential = FacebookAuthProvider.getCredential(token.token)
        myAuth.signInWithCredential(credential)
            .addOnCompleteListener(this,OnCompleteListener<AuthResult> { task ->
                if (task.isSuccessful) {
                    // Sign in success, update UI with the signed-in user's information
                    Log.d(TAG, "signInWithCredential:success")

                    val user = myAuth!!.currentUser
                    if (user?.displayName!=null) {
                        userFirstName = user?.displayName.toString().substringBefore(" ")
                        userLastName = user?.displayName.toString().substringAfterLast(" ")
                    }
                    if (user?.phoneNumber!=null) {
                        userPhoneNumber = user?.phoneNumber.toString()
                    }
                    if (user?.email!=null) {
                        userEmail = user?.email.toString()
                    }
                    if (user?.photoUrl ?: null != null) {
                        userImage = user?.photoUrl.toString()
                    }

                    updateTokenNumber()

                } else {
                    Log.w(TAG, "signInWithCredential:failure", task.exception)
                    // This toast appears on every failure, whatever the cause.
                    Toast.makeText(this@MainActivity, "google account already exist, please sign in using google", Toast.LENGTH_LONG).show()
                    // Google sign-in starts only when the exception text matches this
                    // account-collision message exactly. Any other failure ends with the toast.
                    if (task.exception.toString() == "com.google.firebase.auth.FirebaseAuthUserCollisionException: An account already exists with the same email address but different sign-in credentials. Sign in using a provider associated with this email address.")
                        signInGmail()
                }


            })

    }

    /**
     * Marks the session logged out, resets both version flags, signs out of Firebase and deletes
     * all local database data.
     */
    private fun logout() {
        Toast.makeText(this,"logou",Toast.LENGTH_LONG).show()
        session.setLoggedin(false)
        prefManager!!.isNewVersionRequiredLogout = false
        prefManager!!.setNewVersionForceToUpdate(false)
        FirebaseAuth.getInstance().signOut()
        // Only android.database.SQLException is caught here, unlike the java.sql.SQLException
        // caught in updateUserInfoSQLite.
        try {
            DataBase(this).deleteAll()
        }catch (e:android.database.SQLException){
            catchException.saveException(this, e.toString(), "MainActivity", userInfromation.userID, "logout")

        }
    }
    /**
     * Opens a new DataBase helper and passes the nine values, in this order, to
     * updateUserPersonalInfo.
     */
    private fun saveInfromationSql(firstName:String, lastName:String, mobile: String, gender: String, age: String,
                                   country:String, city: String, lat: String, lng: String) {
        val db = DataBase(this)
        db.updateUserPersonalInfo(firstName,lastName,mobile,gender,age,country,city,lat,lng)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {

    }
}
