/*
 * Home screen fragment that shows a paged grid of feature icons and sends each tap through a
 * full-screen ad before opening the video picker. A tap stores its position in selectedIndex, then
 * calls showFullScreenAd. When the ad flow ends, onAdFlowFinished passes that stored index to
 * PickerVideoActivity, so the index must be set before the ad is shown. Page changes in the grid
 * flip two indicator views. Views are found once and kept in a map, which is emptied when the view
 * hierarchy is destroyed.
 */
package com.torvanex.digital.master.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gcssloop.widget.PagerGridLayoutManager
import com.gcssloop.widget.PagerGridSnapHelper
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.ad.BaseAdFragment
import com.torvanex.digital.master.activity.MyWorkActivity
import com.torvanex.digital.master.activity.PickerVideoActivity
import com.torvanex.digital.master.adapter.MainIconAdapter
import org.jetbrains.anko.support.v4.startActivity

class MainFragment : BaseAdFragment(), PagerGridLayoutManager.PageListener {

    /**
     * A getter, so each read builds a new list. The adapter positions follow this order, not the
     * numbering in the resource names.
     */
    private val itemIcons: ArrayList<Int>
        get() {
            return arrayListOf(
                R.mipmap.ic_main1_item01,
                R.mipmap.ic_main1_item03,
                R.mipmap.ic_main1_item02,
                R.mipmap.ic_main1_item04,
                R.mipmap.ic_main1_item05,
                R.mipmap.ic_main1_item06,
                R.mipmap.ic_main1_item07,
                R.mipmap.ic_main1_item08
            )
        }
    /**
     * -1 means no grid item was chosen, as when the pick button is used. It is read later by
     * onAdFlowFinished.
     */
    private var selectedIndex = -1

    /**
     * Exactly one of the two indicators is selected: page 0 lights the first one, and any other
     * page lights the second.
     */
    override fun onPageSelect(page: Int) {
        val iv1 = getCachedView(ViewIds.v_main1_page1)
        iv1?.isSelected = page == 0
        val iv2 = getCachedView(ViewIds.v_main1_page2)
        iv2?.isSelected = !iv1?.isSelected!!
    }

    override fun onPageSizeChanged(pageSize: Int) {
    }

    override fun getLayoutId() = R.layout.fragment_main1

    override fun lazyLoad() {
        // One row of five cells per page, so the eight icons fill two pages, which matches the two
        // indicators.
        val pagerGridLayoutManager = PagerGridLayoutManager(1, 5, 1)
        pagerGridLayoutManager.setPageListener(this)

        (getCachedView(ViewIds.recycler_main1) as RecyclerView).layoutManager = pagerGridLayoutManager
        // 设置滑动辅助工具
        PagerGridSnapHelper().attachToRecyclerView((getCachedView(ViewIds.recycler_main1) as RecyclerView))

        val mAdapter: BaseQuickAdapter<Int, BaseViewHolder> = MainIconAdapter(itemIcons)
        // Both branches behave the same. The index recorded here is what the picker gets once the
        // ad flow finishes.
        mAdapter.setOnItemClickListener{_, _, i ->
            selectedIndex = i
            if(selectedIndex == 0){
                showFullScreenAd(false, false)
            }else{
                showFullScreenAd(false, false)
            }

        }
        (getCachedView(ViewIds.recycler_main1) as RecyclerView).adapter = mAdapter
        (getCachedView(ViewIds.ib_main1_pick) as QMUIAlphaImageButton).setOnClickListener {
            // Resets the index so the picker is opened with -1 rather than a stale grid position.
            selectedIndex = -1
            showFullScreenAd(false, false)
        }

        (getCachedView(ViewIds.ib_main1_my_work) as QMUIAlphaImageButton).setOnClickListener {
            startActivity<MyWorkActivity>()
        }
    }

    /**
     * Emptying the cache here stops views from the destroyed hierarchy being handed back when the
     * view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDialogFinished() {

    }

    override fun onAdFlowFinished() {
        PickerVideoActivity.start(context, selectedIndex)
    }

    /**
     * Created lazily by getCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        if (viewCache == null) return
        viewCache!!.clear()
    }

    /**
     * Returns null while the fragment has no view. A lookup that finds nothing is stored as null,
     * so it is retried on the next call.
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
