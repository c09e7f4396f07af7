/*
 * A dialog that loads up to two purchasable products from the order API and shows each product's
 * price options as focusable tiles. Clicking a tile starts payment through the pay handler chosen
 * in initView. showOrder wraps the ids in a ProductInfo for setInfo, and applyInfo requests the
 * products when it receives one. loadOrderProducts stores at most two products, and
 * refreshProductList rebuilds the tiles from them. The autoRenew flag decides which one-month
 * prices appear, focusedView tracks the tile that should hold focus, and lastPayTime throttles
 * repeated pay clicks. PayCallback reports success back, which shows a toast, notifies the
 * listener and dismisses the dialog.
 */
package com.selrito.androidtv.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope

import coil.load

import com.google.gson.Gson
import com.selrito.androidtv.mvp.data.OrderProductData
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.mvp.data.Price
import com.selrito.androidtv.mvp.data.ProductDetail
import com.selrito.androidtv.ui.activity.BaseActivity
import com.selrito.androidtv.ui.dialog.base.BaseDialog
import com.selrito.androidtv.utils.DefaultPay
import com.selrito.androidtv.utils.collapse
import com.selrito.androidtv.utils.enableFocus
import com.selrito.androidtv.utils.getColorCompat
import com.selrito.androidtv.utils.hide
import com.selrito.androidtv.utils.show
import com.syvivel.health.R

import channel.ChannelSelector
import channel.PayHandlerFactory
import channel.PayMethod

import helper.FocusAnimator
import helper.PayReporter
import helper.TextFormatter

import pay.PayHandler

import api.ApiClient

import util.Logger
import common.UserSession

import store.PointsStore

import dialog.ApiObserver

import com.blankj.utilcode.util.SpanUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.lang.ref.WeakReference

/**
 * Dialog for creating orders and presenting purchase choices.
 */
class OrderDialog : BaseDialog() {
    override fun getLayoutResId() = R.layout.dialog_order

    private var loginText: TextView? = null
    private var autoRenewButton: ImageView? = null

    private var autoRenewGroup: LinearLayoutCompat? = null
    private var loginGroup: LinearLayoutCompat? = null
    private var userGroup: LinearLayoutCompat? = null
    private var phoneNumber: TextView? = null
    private var packageContainer: FrameLayout? = null

    private var product1Image: ImageView? = null
    private var product1Name: TextView? = null
    private var product1Desc: TextView? = null
    private var product1Container: LinearLayoutCompat? = null

    private var product2Image: ImageView? = null
    private var product2Name: TextView? = null
    private var product2Desc: TextView? = null
    private var product2Container: LinearLayoutCompat? = null

    /**
     * The view that should hold focus. refreshProductList and tile clicks set it, and onResume and
     * the delayed request in refreshProductList focus it again.
     */
    private var focusedView: View? = null
    private var payHandler: PayHandler? = null
    /**
     * Time in milliseconds of the last accepted payment start. Zero means no recent payment, so it
     * is reset whenever the list or dialog is set up again.
     */
    private var lastPayTime = 0L
    private var paySuccessListener: ((Boolean) -> Unit)? = null

    /**
     * Holds at most two products: index 0 fills the first column and index 1 fills the second.
     */
    private val productDetails = ArrayList<ProductDetail>()
    private var userName = ""
    /**
     * Toggled by onAutoRenewClick and read by the price filter in refreshProductList.
     */
    private var autoRenew = true // 是否展示自动扣费选择和自动扣费选择默认选中状态
    /**
     * Created once per dialog and hands the pay handler a weak reference, so the handler holding
     * the callback does not keep the dialog reachable.
     */
    private val payCallback = PayCallback(this)

    /**
     * Carries the four nullable ids from showOrder through setInfo to applyInfo unchanged.
     */
    data class ProductInfo(
        val productID: String?,
        val columnID: String?,
        val programID: String?,
        val productIDs: String?
    )

    /** FrameLayout wrapper used for each purchasable plan entry. */
    inner class ProductItemView(context: Context) : FrameLayout(context) {

        var root: FrameLayout? = null
        var tv: TextView? = null

        init {
            LayoutInflater.from(context).inflate(R.layout.widget_product_item, this)
            setBackgroundResource(R.drawable.selector_bg_focus_gradient_square)

            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true

            // Keeps D-pad focus on the tile itself, so the focus background and the text color
            // switch apply to the whole tile rather than to its children.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

            root = findViewById(R.id.widget_product_root)
            tv = findViewById(R.id.widget_product_name)

            setOnFocusChangeListener { v, focused ->
                updateTextColor(v, focused)
            }
        }

        private fun updateTextColor(v: View, focused: Boolean) {
            if (focused) {
                tv?.setTextColor(v.context.getColorCompat(R.color.black))
            }else {
                tv?.setTextColor(Color.parseColor("#a9a9a9"))
            }
        }

        // The font size and bold apply to the preceding append only. For a price of "99" and month
        // 3, the text reads "¥ 99 元/3个月" with just 99 enlarged.
        fun setContent(price: Price) {
            SpanUtils.with(tv)
                .append("¥ ")
                .append(price.price)
                .setFontSize(resources.getDimensionPixelSize(R.dimen.dim_48))
                .setBold()
                .append(" 元/${price.month}个月")
                .create()
        }
    }

    /**
     * Each tile is dim_300 wide and fills the row height. Only tiles after the first get a dim_24
     * left margin, so the gaps fall between tiles and not before the first one.
     */
    private fun createPriceItem(mediaId: String, price: Price, isFirst: Boolean): View {
        return ProductItemView(requireContext()).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.dim_300),
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                if (!isFirst) setMargins(resources.getDimensionPixelSize(R.dimen.dim_24), 0, 0, 0)
            }
            setContent(price)
            setOnClickListener { onProductItemClick(mediaId, price, this) }
            this.enableFocus()
        }
    }

    /**
     * The clicked tile becomes focusedView, so onResume puts focus back on it.
     */
    private fun onProductItemClick(mediaId: String, price: Price, view: View) {
        startPay(mediaId, price)
        focusedView = view
    }

    /**
     * Rebuilds both columns from productDetails. One-month prices are kept only when is_renew
     * equals autoRenew, and other durations are always kept. With autoRenew true and prices [1
     * month renew, 1 month non-renew, 12 months], the tiles are 1 month renew and 12 months.
     */
    private fun refreshProductList(updateFocus: Boolean) {
        // Clears the throttle so a freshly built list can start a payment at once.
        lastPayTime = 0
        productDetails.forEachIndexed { index, detail ->
            if (index == 0) {
                product1Container?.removeAllViews()
                product1Image?.load(detail.circle_image)
                product1Name?.text = detail.name
                product1Desc?.text = detail.description
                detail.price_list
                    .filter { price -> (price.month == 1 && this.autoRenew == price.is_renew) || (price.month != 1) }
                    .forEachIndexed { priceIndex, price ->
                        val view = createPriceItem(detail.id, price, priceIndex == 0)
                        product1Container?.addView(view)

                        // Focus the first package when the dialog has only one product.
                        if (priceIndex == 0 && productDetails.size < 2) {
                            focusedView = view
                        }
                    }
            } else {
                product2Container?.removeAllViews()
                product2Image?.load(detail.circle_image)
                product2Name?.text = detail.name
                product2Desc?.text = detail.description
                detail.price_list
                    .filter { price -> (price.month == 1 && this.autoRenew == price.is_renew) || (price.month != 1) }
                    .forEachIndexed { priceIndex, price ->
                        val view = createPriceItem(detail.id, price, priceIndex == 0)
                        product2Container?.addView(view)

                        // Runs only when two products exist, because index 1 is reached only then.
                        // Product 2 is processed last, so its first tile overrides any earlier
                        // choice.
                        if (priceIndex == 0) {
                            focusedView = view
                        }
                    }
            }
        }
        if (updateFocus) {
            // Waits 100 ms before focusing. Because it runs in lifecycleScope, the request is
            // cancelled if the dialog's lifecycle is destroyed first.
            lifecycleScope.launch {
                delay(100)
                focusedView?.requestFocus()
            }
        }
    }

    private fun loadOrderProducts(
        productID: String?,
        columnID: String?,
        programID: String?,
        productIDs: String?
    ) {
        request(
            ApiClient.getOrderProducts(productID, columnID, programID, productIDs),
            object : ApiObserver<OrderProductData> {
                override fun onSuccess(data: OrderProductData) {
                    // 没数据就不展示了
                    val productDetailList = data.product_detail_list
                    // A null or empty list returns early, leaving any previously shown products
                    // and tiles in place.
                    if (productDetailList == null || productDetailList.isEmpty()) {
                        return
                    }

                    productDetails.clear()
                    // A single product hides the second package column. Two or more show it and
                    // keep only the first two, so a list of three drops the third.
                    if (data.product_detail_list.size < 2) {
                        packageContainer?.hide()

                        productDetails.add(data.product_detail_list.first())
                    } else {
                        packageContainer?.show()
                        productDetails.addAll(data.product_detail_list.subList(0, 2))
                    }
                    refreshProductList(true)
                }
            })
    }

    fun setPaySuccessListener(listener: (Boolean) -> Unit) {
        paySuccessListener = listener
    }

    /**
     * Supports both single-package and two-package layouts.
     */
    fun showOrder(
        productID: String?,
        columnID: String?,
        programID: String?,
        productIDs: String?
    ) {
        setInfo(ProductInfo(productID, columnID, programID, productIDs))
    }

    private fun startPay(mediaId: String, price: Price) {
        // Ignores clicks within 10 seconds of the last accepted one. If lastPayTime is 100000, a
        // click at 105000 gives 95000 < 100000 and is dropped, while a click at 110001 gives
        // 100001 and proceeds.
        if (System.currentTimeMillis() - 10000 < lastPayTime) {
            Logger.log(
                "AbstractDialog",
                "delay startPay ,g_startExecuteTime=${lastPayTime}"
            )
            return
        }
        lastPayTime = System.currentTimeMillis()
        // The COMMON method pays directly on this call. Other methods first report their method
        // code and then pay inside a coroutine. In both cases the Price is sent to the handler
        // serialized as JSON.
        if (ChannelSelector.resolveChannel().payMethod == PayMethod.COMMON) {
            payHandler?.pay(requireContext(), Gson().toJson(price).toString(), payCallback)
        } else {
            PayReporter.report(ChannelSelector.resolveChannel().payMethod.code)
            lifecycleScope.launch {
                payHandler?.pay(requireContext(), Gson().toJson(price).toString(), payCallback)
            }
        }
    }

    private fun updateLoginView(isLogin: Boolean) {
        // A channel with hidePerson collapses both groups whatever the login state. Logged-in
        // users see their stored phone number passed through the masker.
        if (ChannelSelector.resolveChannel().hidePerson) {
            loginGroup?.collapse()
            userGroup?.collapse()
        } else if (isLogin) {
            loginGroup?.collapse()
            userGroup?.show()
            val phone = PointsStore.getInstance(requireContext()).getPhoneNumber()
            phoneNumber?.text = TextFormatter.AccountMasker.mask(phone)
        } else {
            loginGroup?.show()
            userGroup?.collapse()
        }
    }

    override fun applyInfo(data: Any?) {
        // Resets the throttle and ignores any data that is not a ProductInfo.
        lastPayTime = 0
        if (data is ProductInfo) {
            loadOrderProducts(data.productID, data.columnID, data.programID, data.productIDs)
        }
    }

    override fun initView() {
        lastPayTime = 0
        userName = UserSession.getUserName()
        loginText = view?.findViewById(R.id.dialog_order_login)
        autoRenewButton = view?.findViewById(R.id.auto_renew_btn)
        autoRenewGroup = view?.findViewById(R.id.dialog_order_auto_group)
        loginGroup = view?.findViewById(R.id.dialog_order_login_group)
        userGroup = view?.findViewById(R.id.dialog_order_user_group)
        phoneNumber = view?.findViewById(R.id.dialog_order_phone_number)
        packageContainer = view?.findViewById(R.id.dialog_order_package_2)

        product1Image = view?.findViewById(R.id.dialog_order_img_1)
        product1Name = view?.findViewById(R.id.dialog_order_name_1)
        product1Desc = view?.findViewById(R.id.dialog_order_desc_1)
        product1Container = view?.findViewById(R.id.dialog_order_products_1)

        product2Image = view?.findViewById(R.id.dialog_order_img_2)
        product2Name = view?.findViewById(R.id.dialog_order_name_2)
        product2Desc = view?.findViewById(R.id.dialog_order_desc_2)
        product2Container = view?.findViewById(R.id.dialog_order_products_2)

        // The channel handler is used only when the session allows channel pay and the method is
        // not COMMON; otherwise DefaultPay is used. attach here is paired with detach in
        // onDismiss.
        payHandler = if (
            UserSession.useChannelPay() &&
            ChannelSelector.resolveChannel().payMethod != PayMethod.COMMON
        ) {
            PayHandlerFactory.create()
        } else {
            DefaultPay()
        }
        payHandler?.attach(requireContext())

        updateLoginView(FocusAnimator.isLoggedIn())

        loginText?.setOnClickListener(::onLoginClick)
        loginText.enableFocus()
        loginText?.setOnFocusChangeListener(::onLoginFocusChange)

        // Resets autoRenew from the channel. Supported methods show the checkbox, initially
        // ticked. Unsupported methods hide it and set false, so only non-renewing one-month prices
        // appear.
        autoRenew = if (ChannelSelector.resolveChannel().payMethod.supportsAutoRenew) {
            autoRenewGroup?.show()
            true
        } else {
            autoRenewGroup?.hide()
            false
        }
        // 自动扣费
        autoRenewButton?.setOnFocusChangeListener(::onAutoRenewFocusChange)
        autoRenewButton?.setOnClickListener(::onAutoRenewClick)
        autoRenewButton.enableFocus()

        autoRenewGroup?.setOnClickListener(::onAutoGroupClick)
        autoRenewGroup.enableFocus()
    }

    private fun onLoginClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // Login is requested only when the host activity is a BaseActivity. A successful login
        // closes the dialog.
        if (requireActivity() is BaseActivity) {
            (requireActivity() as BaseActivity).requestLogin(true, object : ApiObserver<PersonData> {
                override fun onSuccess(data: PersonData) {
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    private fun onLoginFocusChange(v: View, hasFocus: Boolean) {
        // Returns early if the login view was not found in initView.
        loginText ?: return
        loginText?.setTextColor(v.context.getColorCompat(if (hasFocus) R.color.black1 else R.color.white))
    }

    private fun onAutoRenewFocusChange(v: View, hasFocus: Boolean) {
        FocusAnimator.animateFocus(v, hasFocus, 1f)
    }

    /**
     * Flips the flag, swaps the checkbox icon and rebuilds the tiles with updateFocus false, so no
     * delayed focus request moves focus onto a tile.
     */
    private fun onAutoRenewClick(@Suppress("UNUSED_PARAMETER") v: View) {
        autoRenew = !autoRenew
        val resId = if (autoRenew) {
            R.drawable.ic_ck_white_s
        } else {
            R.drawable.ic_ck_white_n
        }
        autoRenewButton?.setImageResource(resId)
        this.refreshProductList(false)
    }

    private fun onAutoGroupClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // Clicking the surrounding group behaves like clicking the checkbox, so both paths toggle
        // autoRenew the same way.
        autoRenewButton?.callOnClick()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Releases the handler attached in initView.
        payHandler?.detach(requireContext())
    }

    override fun onResume() {
        super.onResume()
        focusedView?.requestFocus()
    }

    /** Callback handed to the pay handler. */
    private class PayCallback(dialog: OrderDialog) : PayHandler.PayCallbacks() {
        private val dialogRef = WeakReference(dialog)

        private fun getDialog(): OrderDialog? = dialogRef.get()

        /**
         * If the dialog has already been garbage collected, the weak reference is empty and the
         * success is ignored.
         */
        override fun onPaySuccess() {
            getDialog()?.paySuccess()
        }

        /**
         * Releases the handler's overlay after any pay result, successful or not.
         */
        override fun onPay(result: Boolean) {
            getDialog()?.payHandler?.releaseOverlayIfNeeded()
        }
    }

    /**
     * Shows a success toast, calls the listener with true and closes the dialog. The
     * state-loss-tolerant dismiss lets this run even after the dialog's state has been saved.
     */
    private fun paySuccess() {
        FocusAnimator.runOnMain {
            Toast.makeText(requireContext(), "支付成功", Toast.LENGTH_LONG).show()
            paySuccessListener?.invoke(true)
            dismissAllowingStateLoss()
        }
    }
}
