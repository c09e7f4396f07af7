/*
 * Shows one product card by putting a Product's image, name and price line into the card's views,
 * and clears them again on unbind. The price line comes from priceText, which uses the gold bean
 * count on the exchange page and otherwise the lowest money price that lowestPrice finds.
 * PackageProductPresenter calls priceText and handClick through package access. A click goes
 * through handClick to the item click listener that Presenter gave the holder when it created it.
 * Focus changes run the shared focus animation.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Price;
import com.selrito.androidtv.mvp.data.Product;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import java.util.List;

import dialog.ItemClickListener;

import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

import util.ImageLoader;

/**
 * 单品卡片：名称、图片和价格。兑换页显示所需金豆，订购页显示最低价格；点击将商品交给页面。
 */
public final class ProductPresenter extends Presenter {

    /** True on the point exchange page: the card shows the points price instead of money. */
    public final boolean exchange;

    public ProductPresenter(boolean exchange) {
        this.exchange = exchange;
    }

    public final boolean getExchange() {
        return exchange;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ProductViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_view;
    }

    /**
     * The price line of a product card: "N金豆" on the exchange page, else its lowest money price,
     * or an empty line when it has no price that reads as a number.
     */
    static String priceText(Context context, Product product, boolean exchange) {
        if (exchange) {
            return context.getString(R.string.product_point, product.getPoint());
        }
        // lowestPrice returns null when the list is null or no entry reads as a number, and the
        // card then shows an empty price line rather than a formatted one.
        String lowest = lowestPrice(product.getPrice_list());
        return lowest == null ? "" : context.getString(R.string.product_price, lowest);
    }

    /** The lowest price of the list as the back end wrote it; prices that are not numbers are skipped. */
    static String lowestPrice(List<Price> prices) {
        if (prices == null) {
            return null;
        }
        String lowest = null;
        // lowestValue is only compared once lowest is set, so its starting 0 never wins. For
        // example, prices "30", " 12.5 " and "free" give "12.5": "free" is skipped and the
        // returned text is trimmed.
        double lowestValue = 0;
        for (Price price : prices) {
            if (price == null) {
                continue;
            }
            double value;
            // Text that is not a number makes parseDouble throw NumberFormatException, and that
            // entry is skipped instead of failing the whole card.
            try {
                value = Double.parseDouble(price.getPrice().trim());
            } catch (RuntimeException e) {
                continue;
            }
            // Strict less-than keeps the first of equal values, so "10" followed by "10.0" returns
            // "10".
            if (lowest == null || value < lowestValue) {
                lowest = price.getPrice().trim();
                lowestValue = value;
            }
        }
        return lowest;
    }

    /** Hands the product to the page: the list page opens its order dialog, the exchange page buys it. */
    static void handClick(ItemClickListener listener, Object item) {
        // With no listener set, a click does nothing.
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    public final class ProductViewHolder extends BaseViewHolder {

        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final ImageView imageView;
        public final TextView nameText;
        public final TextView priceText;

        public ProductViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.parentLayout = view.findViewById(R.id.pv_parent);
            this.imageView = view.findViewById(R.id.pv_iv_image);
            this.nameText = view.findViewById(R.id.pv_tv_name);
            this.priceText = view.findViewById(R.id.pv_tv_price);
        }

        /**
         * Items that are not a Product are ignored.
         */
        @Override
        public void bind(Object item) {
            // The instanceof check also rejects a null item, which leaves the views as unbind left
            // them.
            if (!(item instanceof Product)) {
                return;
            }
            Product product = (Product) item;

            // The frame layout gets the same listener as the card's own click handler; it is null
            // when the page set none.
            if (parentLayout != null) {
                parentLayout.setPresenterListener(getItemClickListener());
            }

            ExtensionUtilKt.setupClickable(itemView);
            itemView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));
            itemView.setOnClickListener(v -> handClick(getItemClickListener(), item));

            ImageLoader.INSTANCE.load(imageView, product.getImage());
            if (nameText != null) {
                nameText.setText(product.getName());
            }
            if (priceText != null) {
                priceText.setText(ProductPresenter.priceText(itemView.getContext(), product, getExchange()));
            }
        }

        @Override
        public void unbind() {
            // Clearing the listeners and views lets a reused holder neither act on nor show the
            // previous product before its next bind.
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            if (parentLayout != null) {
                parentLayout.setPresenterListener(null);
            }
            ImageLoader.INSTANCE.clear(imageView);
            if (nameText != null) {
                nameText.setText(null);
            }
            if (priceText != null) {
                priceText.setText(null);
            }
        }

        public static final void onFocusChange(View v, boolean hasFocus) {
            FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
        }
    }
}
