// Stand-in for the Kotlin Android Extensions accessors of layout started_exercise (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.started_exercise

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.Chronometer
import android.widget.TextView
import com.brivolor.brivolor.R

val Activity.started_exercise_btn_finish: Button get() = findViewById(R.id.started_exercise_btn_finish)
val Activity.started_exercise_btn_start: Button get() = findViewById(R.id.started_exercise_btn_start)
val Activity.started_exercise_btn_auto_play: Button get() = findViewById(R.id.started_exercise_btn_auto_play)
val Activity.started_exercise_main_ch_timer: Chronometer get() = findViewById(R.id.started_exercise_main_ch_timer)
val Activity.started_exercise_rv_exercise_list: RecyclerView get() = findViewById(R.id.started_exercise_rv_exercise_list)
val Activity.started_exercise_tv_day_name: TextView get() = findViewById(R.id.started_exercise_tv_day_name)
val Activity.started_exercise_tv_remaining_exercises: TextView get() = findViewById(R.id.started_exercise_tv_remaining_exercises)
