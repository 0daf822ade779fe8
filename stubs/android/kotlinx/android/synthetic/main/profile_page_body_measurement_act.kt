// Stand-in for the Kotlin Android Extensions accessors of layout profile_page_body_measurement_act (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.profile_page_body_measurement_act

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.brivolor.brivolor.R

val Activity.profile_page_tv_body_measurement_height: EditText get() = findViewById(R.id.profile_page_tv_body_measurement_height)
val Activity.profile_page_tv_body_measurement_weight: EditText get() = findViewById(R.id.profile_page_tv_body_measurement_weight)
val Activity.body_measurement_fat_percentage: EditText get() = findViewById(R.id.body_measurement_fat_percentage)
val Activity.body_measurement_fat_mass: EditText get() = findViewById(R.id.body_measurement_fat_mass)
val Activity.body_measurement_fat_lean_mass: EditText get() = findViewById(R.id.body_measurement_fat_lean_mass)
val Activity.body_measurement_fat_cat: TextView get() = findViewById(R.id.body_measurement_fat_cat)
val Activity.profile_page_tv_body_measurement_upper_arm: EditText get() = findViewById(R.id.profile_page_tv_body_measurement_upper_arm)
val Activity.profile_page_tv_body_measurement_waist: EditText get() = findViewById(R.id.profile_page_tv_body_measurement_waist)
val Activity.profile_page_tv_body_measurement_hips: EditText get() = findViewById(R.id.profile_page_tv_body_measurement_hips)
val Activity.profile_page_tv_body_measurement_thigh: EditText get() = findViewById(R.id.profile_page_tv_body_measurement_thigh)
val Activity.profile_page_tv_body_measurement_calf: EditText get() = findViewById(R.id.profile_page_tv_body_measurement_calf)
val Activity.profile_page_tv_body_measurement_chest: EditText get() = findViewById(R.id.profile_page_tv_body_measurement_chest)
val Activity.profile_page_tv_body_measurement_neck: EditText get() = findViewById(R.id.profile_page_tv_body_measurement_neck)
val Activity.profile_page_body_btn_fat_calculator: Button get() = findViewById(R.id.profile_page_body_btn_fat_calculator)
val Activity.profile_page_btn_body_measurement_upload: Button get() = findViewById(R.id.profile_page_btn_body_measurement_upload)
