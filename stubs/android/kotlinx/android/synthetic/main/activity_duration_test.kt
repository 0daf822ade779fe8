// Stand-in for the Kotlin Android Extensions accessors of layout activity_duration_test (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.activity_duration_test

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.brivolor.brivolor.R

/**
 * Each access calls findViewById again, whereas the plugin caches views per activity. A view
 * missing from the layout also throws here, where the plugin's accessor gives null.
 */
val Activity.free_style_duration_exercise_iv: ImageView get() = findViewById(R.id.free_style_duration_exercise_iv)
val Activity.free_style_exercise_duration_tv_title: TextView get() = findViewById(R.id.free_style_exercise_duration_tv_title)
val Activity.free_style_duration_btn_finish: Button get() = findViewById(R.id.free_style_duration_btn_finish)
val Activity.free_style_duration_ch_time: Chronometer get() = findViewById(R.id.free_style_duration_ch_time)
val Activity.free_style_tv_duration_tv_skip: TextView get() = findViewById(R.id.free_style_tv_duration_tv_skip)
val Activity.free_style_count_down_timer: TextView get() = findViewById(R.id.free_style_count_down_timer)
val Activity.free_style_tv_duration_feedback: TextView get() = findViewById(R.id.free_style_tv_duration_feedback)
val Activity.free_style_tv_duration_date: TextView get() = findViewById(R.id.free_style_tv_duration_date)
val Activity.free_style_tv_duration_duration: TextView get() = findViewById(R.id.free_style_tv_duration_duration)
val Activity.free_style_tv_duration_comments: TextView get() = findViewById(R.id.free_style_tv_duration_comments)
val Activity.free_style_rv_duration_old_result: RecyclerView get() = findViewById(R.id.free_style_rv_duration_old_result)
