// Stand-in for the Kotlin Android Extensions accessors of layout home_page_act (the compiler plugin can't be used here).
package kotlinx.android.synthetic.main.home_page_act

import android.app.Activity
import android.support.v4.view.ViewPager
import com.brivolor.brivolor.R

val Activity.container: ViewPager get() = findViewById(R.id.container)
