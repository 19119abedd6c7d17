/*
 * "Mine" tab fragment that shows the user's name and two icon lists linking to account,
 * membership, works and settings screens. The account and membership entries check UserManager's
 * login state and send logged-out users to LoginMiddleActivity. The fragment registers with
 * EventBus when its views are initialised and unregisters in onDestroy. A MessageEvent flagged to
 * refresh the user updates the name label, but only while a view exists. Views are looked up
 * through a per-fragment cache that is cleared in onDestroyView.
 */
package com.torvanex.digital.master.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.activity.AboutUsActivity
import com.torvanex.digital.master.activity.FeedbackActivity
import com.torvanex.digital.master.activity.MyWorkActivity
import com.torvanex.digital.master.activity.PrivacyActivity
import com.torvanex.digital.master.adapter.MineIconAdapter
import com.torvanex.digital.master.base.BaseFragment
import com.torvanex.digital.master.entity.MessageEvent
import com.torvanex.digital.master.loginAndVip.model.User
import com.torvanex.digital.master.loginAndVip.ui.LoginMiddleActivity
import com.torvanex.digital.master.loginAndVip.ui.UserActivity
import com.torvanex.digital.master.loginAndVip.ui.VipActivity
import com.torvanex.digital.master.util.UserManager
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment() {

    /**
     * Logged-in users go to UserActivity. Everyone else gets the login screen with false as its
     * flag.
     */
    private fun openUserCenter() {
        if (UserManager.getInstance().isLoggedIn) {
            startActivity<UserActivity>()
        } else {
            LoginMiddleActivity.start(context, false)
        }
    }

    /**
     * Same login check as openUserCenter, but the login screen is started with true instead of
     * false.
     */
    private fun openVipCenter() {
        if (UserManager.getInstance().isLoggedIn) {
            startActivity<VipActivity>()
        } else {
            LoginMiddleActivity.start(context, true)
        }
    }

    /**
     * loginType "1" shows the username and any other type shows the nickname. When logged out, the
     * label shows the login/register prompt.
     */
    private fun refreshUserName() {
        if (UserManager.getInstance().isLoggedIn) {
            val user: User = UserManager.getInstance().curUser
            if ("1" == user.loginType) {
                (getCachedView(ViewIds.tv_personal) as TextView).text = user.username
            } else {
                (getCachedView(ViewIds.tv_personal) as TextView).text = user.nickName
            }
        } else {
            (getCachedView(ViewIds.tv_personal) as TextView).text = "登录/注册"
        }
    }

    /**
     * Delivered on the main thread, so the TextView can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: MessageEvent?) {
        if (event == null) return
        // The subscription lasts until onDestroy, which is longer than the view. Without the view
        // check, an event arriving between onDestroyView and onDestroy would run refreshUserName
        // with no view to find.
        if (event.isRefreshUser && view != null) {
            refreshUserName()
        }
    }

    override fun initViews() {
        // EventBus throws if the same subscriber registers twice, so this guard lets initViews run
        // more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun lazyLoad() {
        (getCachedView(ViewIds.top_bar) as QMUITopBarLayout).setTitle("我的")
        (getCachedView(ViewIds.top_bar) as QMUITopBarLayout).setBottomDividerAlpha(0)

        refreshUserName()
        (getCachedView(ViewIds.tv_personal) as TextView).setOnClickListener {
            openUserCenter()
        }

        // The click positions below depend on this order: 0 is account, 1 is membership, 2 is my
        // works.
        val iconList1 = arrayListOf(
            R.mipmap.ic_mine_personal, R.mipmap.ic_mine_vip, R.mipmap.ic_mine_work
        )
        val adapter1: BaseQuickAdapter<Int, BaseViewHolder> = MineIconAdapter(iconList1)
        // Positions outside 0..2 fall through the when and do nothing.
        adapter1.setOnItemClickListener{_, _, i ->
            when (i) {
                0 -> {
                    openUserCenter()
                }
                1 -> {
                    openVipCenter()
                }
                2 -> {        // 我的作品
                    startActivity<MyWorkActivity>()
                }
            }
        }
        (getCachedView(ViewIds.recycler_mine_user) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (getCachedView(ViewIds.recycler_mine_user) as RecyclerView).adapter = adapter1

        // 下面列表
        val iconList2 = arrayListOf(
            R.mipmap.icon_set_feedback,
            R.mipmap.icon_set_privacy_policy,
            R.mipmap.icon_set_about_us,
            R.mipmap.icon_set_user_agreement
        )
        val adapter2: BaseQuickAdapter<Int, BaseViewHolder> = MineIconAdapter(iconList2)
        // Positions map to iconList2 order. PrivacyActivity receives 0 for the privacy policy and
        // 1 for the user agreement, so reordering the icons means updating these branches too.
        adapter2.setOnItemClickListener{_, _, i ->
            when(i){
                0 -> {
                    // 反馈意见
                    startActivity<FeedbackActivity>()
                }
                1 -> {
                    // 隐私政策
                    PrivacyActivity.start(this.context, 0)
                }
                2 -> {
                    // 关于我们
                    startActivity<AboutUsActivity>()
                }
                3 -> {
                    // 使用协议
                    PrivacyActivity.start(this.context, 1)
                }
            }

        }
        (getCachedView(ViewIds.recycler_mine) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (getCachedView(ViewIds.recycler_mine) as RecyclerView).adapter = adapter2
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Unregistering here rather than in onDestroyView keeps events arriving while the view is
     * gone, which is why doEventMessage checks for a view.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Map of view id to looked-up view, created on the first getCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        if (viewCache == null) return
        viewCache!!.clear()
    }

    /**
     * Returns null when the fragment has no view. A missing id is stored as null and looked up
     * again next time.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        val id = resId
        var v = viewCache!![id]
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(resId)
            viewCache!![id] = v
        }
        return v
    }

}
