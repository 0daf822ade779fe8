// Stand-in for the Kotlin Android Extensions accessors of layout activity_main (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.Button
import com.brivolor.brivolor.R
import com.facebook.login.widget.LoginButton

val Activity.WithGoogle: Button get() = findViewById(R.id.WithGoogle)
val Activity.withFacebook: Button get() = findViewById(R.id.withFacebook)
val Activity.withEmail: Button get() = findViewById(R.id.withEmail)
val Activity.btnfacebooks: LoginButton get() = findViewById(R.id.btnfacebooks)
