/*
 * Shows a membership purchase screen: it loads three membership tiers from a server, lets the user
 * pick one, pays through WeChat Pay and then asks the server to grant the membership. initData
 * sets up the views, preselects the FOREVER_VIP tier and calls loadVipPrices, whose response fills
 * vipList and then the price views through applyVipPriceViews. viewClick changes curVipType and
 * the highlighted tier, and the pay button sends the selected tier's price into startWechatPay.
 * The payment result reaches WechatPayCallback, which calls updateVip on success, and the server's
 * answer lands in UpdateVipSuccessCallback or UpdateVipErrorCallback, each of which ends the
 * screen.
 */
package com.torvanex.digital.master.loginAndVip.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.torvanex.digital.master.App
import com.torvanex.digital.master.R
import com.torvanex.digital.master.ViewIds
import com.torvanex.digital.master.ad.AdConfig
import com.torvanex.digital.master.activity.PrivacyActivity
import com.torvanex.digital.master.base.BaseActivity
import com.torvanex.digital.master.util.UserManager
import com.torvanex.digital.master.util.VipTypeUtils
import com.torvanex.digital.master.utils.MathUtils
import com.torvanex.digital.master.loginAndVip.model.ApiModel
import com.torvanex.digital.master.loginAndVip.model.User
import com.torvanex.digital.master.loginAndVip.model.VipConfigModel
import com.torvanex.digital.master.loginAndVip.model.VipGoodsModel
import com.torvanex.digital.master.loginAndVip.wechatpay.IWechatPayCallback
import com.torvanex.digital.master.loginAndVip.wechatpay.WechatModel
import com.torvanex.digital.master.loginAndVip.wechatpay.WechatPayTools

import java.lang.ref.WeakReference

import rxhttp.wrapper.param.RxHttp

class VipActivity : BaseActivity() {

    override fun isImmersive(): Boolean {
        return false
    }

    /**
     * Order matters here: curVipType must be set before loadVipPrices, because applyVipPriceViews
     * reads it when the response arrives, and an unset lateinit would throw.
     */
    override fun initData() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("开通会员")
                .setTextColor(Color.WHITE)
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setBottomDividerAlpha(0)
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().apply {
            setColorFilter(Color.WHITE)
            setOnClickListener { finish() }
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("购买须知",R.id.top_bar_right_text).apply {
            setTextColor(Color.parseColor("#FFFFFF"))
            setTextSize(10f)
            setOnClickListener { PrivacyActivity.start(this@VipActivity,2) }
        }
        val curUser = UserManager.getInstance().curUser
        // The account name is shown when loginType is "1"; any other login type shows the nickname
        // instead.
        findViewById<TextView>(ViewIds.username).text = if ("1" == curUser.loginType) curUser.username else curUser.nickName
        findViewById<TextView>(ViewIds.vipOpenState).text = if (curUser.isVip == 1) "已开通会员" else "未开通会员"
        val textVipName = findViewById<TextView>(ViewIds.vipDes)
        textVipName.text = "${getString(R.string.app_name)}"

        // FOREVER_VIP is the default tier, matching the first layout being marked selected, so
        // paying without tapping a tier buys this one.
        curVipType = VipGoodsModel.FOREVER_VIP
        findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = true

        // Strike-through marks old prices; payPrice1 gets it too because applyVipPriceViews fills
        // it with the selected tier's original price.
        findViewById<TextView>(ViewIds.originalPrice1).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        findViewById<TextView>(ViewIds.originalPrice2).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        findViewById<TextView>(ViewIds.originalPrice3).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        findViewById<TextView>(ViewIds.payPrice1).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }

        loadVipPrices()
    }

    override fun getLayoutId(): Int {
        return R.layout.login_vip_activity
    }

    /**
     * Holds one of the VipGoodsModel tier constants; getSelectedPrice and applyVipPriceViews
     * compare it with each product's productName, so these constants must match the names the
     * server returns.
     */
    private lateinit var curVipType: String
    /**
     * Filled only by loadVipPrices and expected to hold exactly one product per tier.
     */
    private val vipList: ArrayList<VipGoodsModel> = arrayListOf()
    /**
     * Budget of unify-order attempts for one payment: startWechatPay resets it to 3 and
     * continueUnifyOrder decrements it before retrying, so at most three order requests are made
     * (first call, then two retries as tries goes 2, 1, and stops at 0).
     */
    private var tries = 3

    /**
     * Matches the clicked view by equality against freshly looked-up views, so only the three tier
     * layouts and the pay button react and any other view does nothing.
     */
    fun viewClick(view: View) {
        when (view) {
            findViewById<LinearLayout>(ViewIds.vipLayout1) -> {
                curVipType = VipGoodsModel.FOREVER_VIP
                // Copies the tier's displayed price into the payment total, so before prices load
                // it copies whatever the layout shows.
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price1).text
                findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = true
                findViewById<LinearLayout>(ViewIds.vipLayout2).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout3).isSelected = false
                // Each tier has its own pair of normal and checked background images, so all three
                // backgrounds are reset on every selection.
                findViewById<LinearLayout>(ViewIds.vipLayout1).setBackgroundResource(R.mipmap.login_vip_price_check1)
                findViewById<LinearLayout>(ViewIds.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_normal2)
                findViewById<LinearLayout>(ViewIds.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_normal)
            }
            findViewById<LinearLayout>(ViewIds.vipLayout2) -> {
                curVipType = VipGoodsModel.YEAR_VIP
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price2).text
                findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout2).isSelected = true
                findViewById<LinearLayout>(ViewIds.vipLayout3).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout1).setBackgroundResource(R.mipmap.login_vip_price_normal1)
                findViewById<LinearLayout>(ViewIds.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_check2)
                findViewById<LinearLayout>(ViewIds.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_normal)
            }
            findViewById<LinearLayout>(ViewIds.vipLayout3) -> {
                curVipType = VipGoodsModel.MONTH_VIP
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price3).text
                findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout2).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout3).isSelected = true
                findViewById<LinearLayout>(ViewIds.vipLayout1).setBackgroundResource(R.mipmap.login_vip_price_normal1)
                findViewById<LinearLayout>(ViewIds.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_normal2)
                findViewById<LinearLayout>(ViewIds.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_check)
            }
            findViewById<TextView>(ViewIds.pay) -> {
                // An existing member is stopped here before any order is created.
                if (UserManager.getInstance().isVip) {
                    showTimedNotice(findViewById(ViewIds.topBar), "\u60a8\u5df2\u7ecf\u662f\u4f1a\u5458\u4e86")
                    return
                }

                // The price is null when vipList has no product whose name equals curVipType, for
                // instance after a failed load; the string must hold a whole number of yuan, which
                // is then turned into cents, so "30" becomes 3000.
                val selectedPrice = getSelectedPrice()
                if (selectedPrice == null || selectedPrice.isEmpty()) {
                    showTimedTip(findViewById(ViewIds.topBar), "\u4f1a\u5458\u6570\u636e\u52a0\u8f7d\u5931\u8d25")
                    return
                } else {
                    // Price in wechat pay is cent type, so multiply by 100.
                    startWechatPay(selectedPrice.toInt() * 100)
                }
            }
        }
    }

    /**
     * Posts the app id as key and receives the result on the main thread bound to this activity's
     * lifecycle through RxLife, so a closed screen gets no callback.
     */
    private fun loadVipPrices() {
        showLoading("")
        val request = RxHttp.postForm("api/queryVipPriceByKey")
        request.add("key", AdConfig.getAppId())
        request.asClass(VipConfigModel::class.java).to(RxLife.toMain(this)).subscribe(object : io.reactivex.rxjava3.functions.Consumer<VipConfigModel> {
            override fun accept(t: VipConfigModel) {
                // Only a 200 response is handled; it leads to the price views when exactly one
                // product per tier came back, and to the retry dialog when the list is empty or
                // has another count.
                if (t.code == 200) {
                    val list = t.obj
                    if (list.isNotEmpty()) {
                        vipList.addAll(list)
                        if (vipList.size == 3) {
                            applyVipPriceViews()
                        } else {
                            buildLoadFailDialog()
                        }
                    } else {
                        buildLoadFailDialog()
                    }

                    dismissLoading()
                }
            }
        }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
            // Any network or parsing error ends in the same retry dialog.
            override fun accept(t: Throwable) {
                dismissLoading()
                buildLoadFailDialog()
            }
        })
    }

    /**
     * Maps each product onto its slot by productName: FOREVER_VIP fills slot 1, YEAR_VIP slot 2
     * and MONTH_VIP slot 3; a product with any other name is skipped.
     */
    private fun applyVipPriceViews() {
        vipList.forEach model@{ it ->
            when (it.productName) {
                VipGoodsModel.YEAR_VIP -> {
                    val vipYearTitle = findViewById<TextView>(ViewIds.name2);
                    vipYearTitle.text = it.productName
                    val vipYearPrice = findViewById<TextView>(ViewIds.price2)
                    vipYearPrice.text = "${it.productPrice}"
                    val vipYearOldPrice = findViewById<TextView>(ViewIds.originalPrice2)
                    vipYearOldPrice.text = "${it.productOriginalPrice}"
                    val vipYearAvgPrice = findViewById<TextView>(ViewIds.priceDesc2)
                    // The per-day figure divides the year price by 365 at two decimal places, so a
                    // price of 73 gives 0.2 per day.
                    vipYearAvgPrice.text = "${MathUtils.divide(it.productPrice.toDouble(), 365.toDouble(), 2)}"
                }
                VipGoodsModel.MONTH_VIP -> {
                    val vipMonthTitle = findViewById<TextView>(ViewIds.name3);
                    vipMonthTitle.text = it.productName
                    val vipMonthPrice = findViewById<TextView>(ViewIds.price3)
                    vipMonthPrice.text = "${it.productPrice}"
                    val vipMonthOldPrice = findViewById<TextView>(ViewIds.originalPrice3)
                    vipMonthOldPrice.text = "${it.productOriginalPrice}"
                    val vipMonthAvgPrice = findViewById<TextView>(ViewIds.priceDesc3)
                    // The month price is spread over 30 days, so a price of 30 gives 1 per day.
                    vipMonthAvgPrice.text = "${MathUtils.divide(it.productPrice.toDouble(), 30.toDouble(), 2)}"
                }
                // The permanent tier has no duration, so no per-day figure is written for it.
                VipGoodsModel.FOREVER_VIP -> {
                    val vipSuperTitle = findViewById<TextView>(ViewIds.name1);
                    vipSuperTitle.text = it.productName
                    val vipSuperPrice = findViewById<TextView>(ViewIds.price1)
                    vipSuperPrice.text = "${it.productPrice}"
                    val vipSuperOldPrice = findViewById<TextView>(ViewIds.originalPrice1)
                    vipSuperOldPrice.text = "${it.productOriginalPrice}"
                }
            }
        }

        // After the slots are filled, the selected tier's name, price and original price are
        // copied into the summary views below the tiers.
        when (curVipType) {
            VipGoodsModel.YEAR_VIP -> {
                findViewById<TextView>(ViewIds.vipType).text = findViewById<TextView>(ViewIds.name2).text
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price2).text
                findViewById<TextView>(ViewIds.payPrice1).text = findViewById<TextView>(ViewIds.originalPrice2).text
            }
            VipGoodsModel.MONTH_VIP -> {
                findViewById<TextView>(ViewIds.vipType).text = findViewById<TextView>(ViewIds.name3).text
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price3).text
                findViewById<TextView>(ViewIds.payPrice1).text = findViewById<TextView>(ViewIds.originalPrice3).text
            }
            VipGoodsModel.FOREVER_VIP -> {
                findViewById<TextView>(ViewIds.vipType).text = findViewById<TextView>(ViewIds.name1).text
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price1).text
                findViewById<TextView>(ViewIds.payPrice1).text = findViewById<TextView>(ViewIds.originalPrice1).text
            }
        }
    }

    /**
     * Linear scan that returns the first product whose name equals curVipType, or null when none
     * does.
     */
    private fun getSelectedPrice(): String? {
        for (index in 0 until vipList.size) {
            val curVip = vipList[index]
            if (curVipType == curVip.productName) {
                return curVip.productPrice
            }
        }
        return null
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must either leave the screen
     * or retry, and retry calls loadVipPrices again, which shows the loading view anew.
     */
    private fun buildLoadFailDialog() {
        val builder = com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
        builder.setTitle("提示")
        builder.setMessage("\u4f1a\u5458\u6570\u636e\u52a0\u8f7d\u5931\u8d25")
        builder.setCancelable(false)
        builder.addAction("退出") { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        builder.addAction(0, "重试", 0) { dialog, _ ->
            dialog.dismiss()
            loadVipPrices()
        }
        builder.create(R.style.QMUI_Dialog).show()
    }

    /**
     * Takes the price already converted to cents; each failure path before the request finishes
     * the screen with a toast.
     */
    private fun startWechatPay(price: Int) {

        val outTradeNo = generateOrderNo()
        if (TextUtils.isEmpty(outTradeNo)) {
            finish()
            Toast.makeText(this, "订单号生成失败", Toast.LENGTH_SHORT).show()
            return
        }

        // The order description joins the selected tier's displayed name and the app name with a
        // hyphen; the model stays null only if curVipType matches none of the three tiers.
        var wechatModel: WechatModel? = null
        when (curVipType) {
            VipGoodsModel.YEAR_VIP -> {
                wechatModel = WechatModel(outTradeNo, price.toString(), "${findViewById<TextView>(ViewIds.name2).text}-${getString(R.string.app_name)}",
                        getAppPackageName(), "https://www.baidu.com/")
            }
            VipGoodsModel.MONTH_VIP -> {
                wechatModel = WechatModel(outTradeNo, price.toString(), "${findViewById<TextView>(ViewIds.name3).text}-${getString(R.string.app_name)}",
                        getAppPackageName(), "https://www.baidu.com/")
            }
            VipGoodsModel.FOREVER_VIP -> {
                wechatModel = WechatModel(outTradeNo, price.toString(), "${findViewById<TextView>(ViewIds.name1).text}-${getString(R.string.app_name)}",
                        getAppPackageName(), "https://www.baidu.com/")
            }
        }
        if (wechatModel == null) {
            finish()
            Toast.makeText(this, "\u4f1a\u5458\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show()
            return
        }

        // This loading view stays up through payment and the membership update until a callback
        // path dismisses it or the screen finishes.
        showLoading("\u6b63\u5728\u652f\u4ed8\uff0c\u8bf7\u7a0d\u540e...")

        // Resetting here gives each new payment the full three attempts.
        tries = 3
        // The callback receives the same order number so that updateVip reports the order that was
        // paid.
        WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_PAY_KEY", wechatModel, WechatPayCallback(this, outTradeNo))
    }

    /**
     * Math.random() lies in [0, 1), so random * 9 + 1 lies in [1, 10) and the product with 1000
     * truncates to 1000..9999; for random = 0.5 it gives 5500, and the result reads
     * "<millis>_5500_<channel>".
     */
    private fun generateOrderNo(): String {
        val random = Math.random()
        val randomNum = (1000 * (random * 9 + 1)).toInt()
        return "${System.currentTimeMillis()}_${randomNum}_${getString(R.string.channel)}"
    }

    /**
     * Sends the current user's stored credentials together with the code VipTypeUtils derives from
     * curVipType, so curVipType must still hold the tier that was paid for.
     */
    private fun updateVip(orderNo: String?) {
        val request = RxHttp.postForm("api/updateVip")
        request.add("appid", "YOUR_APP_ID")
        request.add("username", UserManager.getInstance().curUser.username)
        request.add("password", UserManager.getInstance().curUser.password)
        request.add("vipType", VipTypeUtils.getVipCode(curVipType))
        request.add("orderNo", orderNo)
        request.asClass(ApiModel::class.java).to(RxLife.toMain(this)).subscribe(UpdateVipSuccessCallback(this, orderNo), UpdateVipErrorCallback(this, orderNo))
    }

    /**
     * Holds the activity only weakly, so once the screen has been collected each callback does
     * nothing; as a nested class it can still call the activity's private methods on the
     * referenced instance.
     */
    class WechatPayCallback(activity: VipActivity, private val orderNo: String?) : IWechatPayCallback {

        private val activityRef: WeakReference<VipActivity> = WeakReference(activity)

        /**
         * The loading view is left up here, since updateVip's callbacks take over the flow.
         */
        override fun onPaySuccess() {
            activityRef.get()?.apply {
                updateVip(orderNo)
            }
        }

        override fun onPayCancel() {
            activityRef.get()?.apply {
                dismissLoading()
                finish()
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onPayFailed() {
            activityRef.get()?.apply {
                dismissLoading()
                finish()
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Each call uses up one attempt from the activity's tries; when none remain the screen
         * ends with a toast, otherwise a new unify order is sent with a null model, unlike the
         * first call, and this same callback.
         */
        override fun continueUnifyOrder() {
            activityRef.get()?.apply {
                if (--tries == 0) {
                    dismissLoading();
                    finish()
                    Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_SHORT).show();
                    return
                }

                WechatPayTools.wechatPayUnifyOrder(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_PAY_KEY", null,this@WechatPayCallback)
            }
        }

    }

    private class UpdateVipSuccessCallback(activity: VipActivity, orderNo: String?) : io.reactivex.rxjava3.functions.Consumer<ApiModel> {

        private val activityRef: WeakReference<VipActivity> = WeakReference(activity)

        /**
         * A 200 code hands the returned user to handleVipOpenSuccess; any other code ends the
         * screen with a failure toast.
         */
        override fun accept(response: ApiModel) {
            activityRef.get()?.apply {
                if (response.code == 200) {
                    handleVipOpenSuccess(response.obj)
                } else {
                    dismissLoading()
                    finish()
                    Toast.makeText(this, "会员开通失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private class UpdateVipErrorCallback(activity: VipActivity, orderNo: String?) : io.reactivex.rxjava3.functions.Consumer<Throwable> {

        private val activityRef: WeakReference<VipActivity> = WeakReference(activity)

        /**
         * A failed request ends the screen in the same way as a non-200 answer.
         */
        override fun accept(t: Throwable) {
            activityRef.get()?.apply {
                dismissLoading()
                finish()
                Toast.makeText(this, "会员开通失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reads the app's own package name through PackageManager; on any exception it returns null,
     * and that null is passed on into WechatModel.
     */
    private fun getAppPackageName(): String? {
        return try {
            App.getContext().packageManager.getPackageInfo(App.getContext().packageName, 0).packageName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Closes a successful purchase: shows a toast, stores the updated user, turns ads off and
     * returns RESULT_OK to the caller.
     */
    private fun handleVipOpenSuccess(user: User) {
        Toast.makeText(this, "\u4f1a\u5458\u5f00\u901a\u6210\u529f", Toast.LENGTH_SHORT).show()

        // The locally stored password is copied onto the returned user before saving, so the saved
        // user keeps the same password as before.
        user.password = UserManager.getInstance().curUser.password
        UserManager.getInstance().saveUser(user)

        // A global flag on AdConfig, so ads stay off for the rest of the app process once
        // membership is granted.
        AdConfig.adsEnabled = false

        setResult(Activity.RESULT_OK)

        finish()
    }
}
