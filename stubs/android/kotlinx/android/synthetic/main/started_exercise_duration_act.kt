// Stand-in for the Kotlin Android Extensions accessors of layout started_exercise_duration_act (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.started_exercise_duration_act

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.brivolor.brivolor.R

val Activity.started_exercise_duration_tv_title: TextView get() = findViewById(R.id.started_exercise_duration_tv_title)
val Activity.started_exercise_duration_iv_image: ImageView get() = findViewById(R.id.started_exercise_duration_iv_image)
val Activity.started_exercise_duration_tv__btn_ready: TextView get() = findViewById(R.id.started_exercise_duration_tv__btn_ready)
val Activity.started_exercise_duration_tv__skip: TextView get() = findViewById(R.id.started_exercise_duration_tv__skip)
val Activity.started_exercise_duration_tv__btn_finish: TextView get() = findViewById(R.id.started_exercise_duration_tv__btn_finish)
val Activity.started_exercise_duration_ch_timer: Chronometer get() = findViewById(R.id.started_exercise_duration_ch_timer)
val Activity.started_exercise_duration_tv_timer: TextView get() = findViewById(R.id.started_exercise_duration_tv_timer)
val Activity.started_exercise_duration_tv_feedback: TextView get() = findViewById(R.id.started_exercise_duration_tv_feedback)
val Activity.started_exercise_duration_tv_date: TextView get() = findViewById(R.id.started_exercise_duration_tv_date)
val Activity.started_exercise_duration_tv_duration: TextView get() = findViewById(R.id.started_exercise_duration_tv_duration)
val Activity.started_exercise_duration_tv_comment: TextView get() = findViewById(R.id.started_exercise_duration_tv_comment)
val Activity.started_exercise_duration_rv_old_result: RecyclerView get() = findViewById(R.id.started_exercise_duration_rv_old_result)
