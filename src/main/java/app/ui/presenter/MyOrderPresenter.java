/*
 * Binds order rows. Each Order fills a cover image, three prefixed texts (add time, pay type,
 * finish time), a channel text and a focusable xdText whose click opens the ordered product's
 * detail screen. The presenter supplies the layout and makes one OrderViewHolder per row view.
 * bind fills that holder, and unbind detaches its listeners and blanks its content so the view can
 * take another Order. The focusTag given at construction is shared by every holder and is passed
 * along only when an order is flagged as the default focus.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Order;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import helper.Navigator;

import kotlin.jvm.internal.Intrinsics;

import util.ImageLoader;

public final class MyOrderPresenter extends Presenter {
    /**
     * Handed to requestDefaultFocus for rows whose Order asks for default focus; the constructor
     * rejects null through checkNotNullParameter.
     */
    public final String focusTag;

    public MyOrderPresenter(String focusTag) {
        Intrinsics.checkNotNullParameter(focusTag, "focusTag");
        this.focusTag = focusTag;
    }

    public final String getFocusTag() { return this.focusTag; }

    @Override public int getLayoutId() { return R.layout.my_order_view; }

    @Override public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new OrderViewHolder(view);
    }

    /**
     * Inner rather than static so bind can read the enclosing presenter's focusTag. findViewById
     * returns null for an id the layout lacks, which is why every view use below is null-checked.
     */
    public final class OrderViewHolder extends BaseViewHolder {
        public final ImageView coverImage;
        public final TextView addTimeText;
        public final TextView payTypeText;
        public final TextView finishTimeText;
        public final TextView channelText;
        public final TextView xdText;

        public OrderViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.coverImage = view.findViewById(R.id.mo_iv_image);
            this.addTimeText = view.findViewById(R.id.mo_tv_time_add);
            this.payTypeText = view.findViewById(R.id.mo_tv_pay_type_desc);
            this.finishTimeText = view.findViewById(R.id.mo_tv_time_finish);
            this.channelText = view.findViewById(R.id.mo_tv_channel_desc);
            this.xdText = view.findViewById(R.id.mo_tv_xd);
        }

        @Override public void bind(Object item) {
            // A non-Order item leaves the row untouched, including whatever an earlier bind put in
            // it.
            if (!(item instanceof Order)) {
                return;
            }
            if (this.xdText != null) {
                // The xdText color follows focus: black1 while focused, white otherwise.
                this.xdText.setOnFocusChangeListener((v, hasFocus) -> {
                    TextView delTextView = MyOrderPresenter.OrderViewHolder.this.xdText;
                    if (hasFocus) {
                        Context context = this.itemView.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "view.context");
                        delTextView.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.black1));
                    } else {
                        Context context2 = this.itemView.getContext();
                        Intrinsics.checkNotNullExpressionValue(context2, "view.context");
                        delTextView.setTextColor(ExtensionUtilKt.getColorCompat(context2, R.color.white));
                    }
                });
            }
            ImageLoader.INSTANCE.load(this.coverImage, ((Order) item).getImage());
            // Each line is a string resource followed by the raw Order field; Java concatenation
            // appends a null field as the text "null".
            String addTime = this.itemView.getContext().getString(R.string.order_date_hint) + ((Order) item).getTime_add();
            if (this.addTimeText != null) {
                this.addTimeText.setText(addTime);
            }
            String payType = this.itemView.getContext().getString(R.string.order_price_hint) + ((Order) item).getPay_type_desc();
            if (this.payTypeText != null) {
                this.payTypeText.setText(payType);
            }
            String finishTime = this.itemView.getContext().getString(R.string.order_date_limit) + ((Order) item).getTime_finish();
            if (this.finishTimeText != null) {
                this.finishTimeText.setText(finishTime);
            }
            if (this.channelText != null) {
                this.channelText.setText(((Order) item).getChannel_desc());
            }
            if (this.xdText != null) {
                // The lambda captures this bind's Order, so a rebind replaces the listener with
                // one for the new order's product id; the four trailing arguments are passed as
                // null.
                this.xdText.setOnClickListener(v -> Navigator.INSTANCE.openProductDetail(this.itemView.getContext(), ((Order) item).getProduct_id(), null, null, null, null));
            }
            if (this.xdText != null) {
                ExtensionUtilKt.enableFocus(this.xdText);
            }
            // Only orders flagged isDefaultFocus claim focus, and the request targets xdText with
            // the presenter's focusTag.
            if (((Order) item).isDefaultFocus()) {
                requestDefaultFocus(this.xdText, MyOrderPresenter.this.getFocusTag());
            }
        }

        /**
         * Clears the image and every order text so a recycled row shows no data from its previous order;
         * the renew label is the layout's and stays.
         */
        @Override public void unbind() {
            // The listeners are removed first so a recycled view cannot fire the previous order's
            // click or color change.
            if (this.xdText != null) {
                this.xdText.setOnFocusChangeListener(null);
                this.xdText.setOnClickListener(null);
            }
            ImageLoader.INSTANCE.clear(this.coverImage);
            if (this.addTimeText != null) {
                this.addTimeText.setText(null);
            }
            if (this.payTypeText != null) {
                this.payTypeText.setText(null);
            }
            if (this.finishTimeText != null) {
                this.finishTimeText.setText(null);
            }
            if (this.channelText != null) {
                this.channelText.setText(null);
            }
        }
    }
}
