// Stand-in for the Kotlin Android Extensions accessors of layout paid_routine_full_plan_act (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.paid_routine_full_plan_act

import android.app.Activity
import android.widget.ExpandableListView
import com.brivolor.brivolor.R

val Activity.paid_routine_full_plan_rv_list: ExpandableListView get() = findViewById(R.id.paid_routine_full_plan_rv_list)
