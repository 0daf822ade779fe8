// Stand-in for the Kotlin Android Extensions accessors of layout user_update_information_act (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.user_update_information_act

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.brivolor.brivolor.R

val Activity.user_update_info_iv_image: ImageView get() = findViewById(R.id.user_update_info_iv_image)
val Activity.user_update_info_tv_name: TextView get() = findViewById(R.id.user_update_info_tv_name)
val Activity.user_update_info_tv_date_of_birth: TextView get() = findViewById(R.id.user_update_info_tv_date_of_birth)
val Activity.user_update_info_tv_city: TextView get() = findViewById(R.id.user_update_info_tv_city)
val Activity.user_update_info_tv_phone: TextView get() = findViewById(R.id.user_update_info_tv_phone)
val Activity.user_update_info_tv_email: TextView get() = findViewById(R.id.user_update_info_tv_email)
val Activity.user_update_info_rg: RadioGroup get() = findViewById(R.id.user_update_info_rg)
val Activity.user_update_info_rb_male: RadioButton get() = findViewById(R.id.user_update_info_rb_male)
val Activity.user_update_info_rb_female: RadioButton get() = findViewById(R.id.user_update_info_rb_female)
val Activity.user_update_info_btn_save: Button get() = findViewById(R.id.user_update_info_btn_save)
