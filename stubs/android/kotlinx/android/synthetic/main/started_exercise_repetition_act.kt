// Stand-in for the Kotlin Android Extensions accessors of layout started_exercise_repetition_act (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.started_exercise_repetition_act

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.brivolor.brivolor.R

val Activity.started_exercise_rep_exercise_iv: ImageView get() = findViewById(R.id.started_exercise_rep_exercise_iv)
val Activity.started_exercise_rep_rv_weight_add: RecyclerView get() = findViewById(R.id.started_exercise_rep_rv_weight_add)
val Activity.started_exercise_rep_tv_title: TextView get() = findViewById(R.id.started_exercise_rep_tv_title)
val Activity.started_exercise_rep__tv_repetition: TextView get() = findViewById(R.id.started_exercise_rep__tv_repetition)
val Activity.started_exercise_rep_btn_finish: Button get() = findViewById(R.id.started_exercise_rep_btn_finish)
val Activity.started_exercise_rep_ch_timer: Chronometer get() = findViewById(R.id.started_exercise_rep_ch_timer)
val Activity.started_exercise_rep_iv_plus: ImageView get() = findViewById(R.id.started_exercise_rep_iv_plus)
val Activity.started_exercise_rep_iv_remove: ImageView get() = findViewById(R.id.started_exercise_rep_iv_remove)
val Activity.started_exercise_rep_rb_group: RadioGroup get() = findViewById(R.id.started_exercise_rep_rb_group)
val Activity.started_exercise_rep_rb_kg: RadioButton get() = findViewById(R.id.started_exercise_rep_rb_kg)
val Activity.started_exercise_rep_rb_lbs: RadioButton get() = findViewById(R.id.started_exercise_rep_rb_lbs)
val Activity.started_exercise_rep_tv_feedback: TextView get() = findViewById(R.id.started_exercise_rep_tv_feedback)
val Activity.started_exercise_rep_tv_date: TextView get() = findViewById(R.id.started_exercise_rep_tv_date)
val Activity.started_exercise_rep_tv_duration: TextView get() = findViewById(R.id.started_exercise_rep_tv_duration)
val Activity.started_exercise_rep_tv_comments: TextView get() = findViewById(R.id.started_exercise_rep_tv_comments)
val Activity.started_exercise_rep_rv_old_result: RecyclerView get() = findViewById(R.id.started_exercise_rep_rv_old_result)
