/*
 * Shows a sign-in page and a sign-up page in a ViewPager kept in step with a TabLayout. onCreate
 * sets FPA as the pager's adapter, then links the pager and tabs both ways.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity

import com.brivolor.brivolor.R

class RegLoginAct : AppCompatActivity() {


    val manager = supportFragmentManager

    var adapter: FPA? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.reg_login_act)

        val fm = supportFragmentManager

        adapter = FPA(fm)

        val mainPager = findViewById<ViewPager>(R.id.container)
        mainPager.adapter = adapter


        // Swiping the pager selects the matching tab; the next line makes tapping a tab turn the
        // pager.
        findViewById<ViewPager>(R.id.container).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabs)))
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPager>(R.id.container)))


    }

    class FPA(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Position 0 gives SignIn; any other position gives SignUp.
         */
        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                SignIn()
            } else {
                SignUp()
            }
        }

        override fun getCount(): Int {
            // Two pages keep positions at 0 and 1, one per tab.
            return 2
        }
    }
}
