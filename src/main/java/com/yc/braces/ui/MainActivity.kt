/*
 * Sets up a two-page main screen by filling fields inherited from BasisMainVpActivity with the
 * view pager, the pages, their tab labels, tab icons and colours. It also opens the login screen
 * when an EventBus login event arrives, and opens the add-order screen when the add button is
 * clicked.
 */
package com.yc.braces.ui

import android.content.Intent
import android.view.View
import com.sc.basis.entity.LoginEventEntity
import com.sc.basis.utils.DrawableUtil
import com.sc.basis.widget.ViewPagerFixed
import com.yc.braces.R
import com.yc.braces.ui.fragment.MeFragment
import com.yc.braces.ui.fragment.OneFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BasisMainVpActivity() {
    override fun initView() {
        setContentView(R.layout.activity_main)
        pager = findViewById<ViewPagerFixed>(R.id.vp_main)
        // The pages, tab labels and both icon lists are filled in the same order, so index 0
        // (OneFragment, tv_main_one, bingli) and index 1 (MeFragment, tv_main_two, wode) match
        // across all of them.
        mData.add(OneFragment())
        mData.add(MeFragment())
        textViews.add(findViewById(R.id.tv_main_one))
        textViews.add(findViewById(R.id.tv_main_two))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.bingli_s))
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.wode_s))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.bingli))
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.wode))
        colorY = resources.getColor(R.color.main_color)
        colorN = resources.getColor(R.color.color_BBBBBB)
    }

    /**
     * MAIN delivers the event on the UI thread, where starting an activity is allowed; flags other
     * than "10" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(entity: LoginEventEntity) {
        // Flag "10" sends the user to the login screen
        when (entity.flag) {
            "10" -> {
                startActivity(Intent(applicationContext, LoginActivity::class.java))
            }
        }
    }


    override fun baseClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.iv_main_add -> {
                startActivity(Intent(applicationContext, AddOrderActivity::class.java))
            }
        }
    }
}
