// Stand-in for the Kotlin Android Extensions accessors of layout free_style_start_exercise_feed_back_frag (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.free_style_start_exercise_feed_back_frag

import android.app.DialogFragment
import android.widget.EditText
import com.brivolor.brivolor.R

val DialogFragment.free_Style_et_comments: EditText get() = view!!.findViewById(R.id.free_Style_et_comments)
