package app.ui.presenter;

import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.mvp.data.Product;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

import util.ImageLoader;

/**
 * 打包商品（da_bao）卡片：名称、图片、描述和价格；列表第一张时作为页面的默认焦点。点击将商品交给页面。
 */
public final class PackageProductPresenter extends Presenter {

    /** Passed to requestDefaultFocus when the card is the first of the page's list. */
    public final String pageName;

    /** True on the point exchange page: the card shows the points price instead of money. */
    public final boolean exchange;

    public PackageProductPresenter(String pageName, boolean exchange) {
        this.pageName = pageName;
        this.exchange = exchange;
    }

    public final String getPageName() {
        return pageName;
    }

    public final boolean getExchange() {
        return exchange;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new PackageProductViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.package_product_view;
    }

    public final class PackageProductViewHolder extends BaseViewHolder {

        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final ImageView imageView;
        public final TextView nameText;
        public final TextView descriptionText;
        public final TextView priceText;

        /**
         * Once the bound card is in the list, checks whether it is the list's first card, once per
         * bind, so a card scrolled back into view does not take the focus again.
         */
        private final View.OnAttachStateChangeListener defaultFocusListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                requestFocusIfFirst();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };

        public PackageProductViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.parentLayout = view.findViewById(R.id.ppv_parent);
            this.imageView = view.findViewById(R.id.ppv_iv_image);
            this.nameText = view.findViewById(R.id.ppv_tv_name);
            this.descriptionText = view.findViewById(R.id.ppv_tv_description);
            this.priceText = view.findViewById(R.id.ppv_tv_price);
        }

        /**
         * Items that are not a Product are ignored.
         */
        @Override
        public void bind(Object item) {
            if (!(item instanceof Product)) {
                return;
            }
            Product product = (Product) item;

            if (parentLayout != null) {
                parentLayout.setPresenterListener(getItemClickListener());
            }

            ExtensionUtilKt.setupClickable(itemView);
            itemView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));
            itemView.setOnClickListener(v -> ProductPresenter.handClick(getItemClickListener(), item));

            ImageLoader.INSTANCE.load(imageView, product.getImage());
            if (nameText != null) {
                nameText.setText(product.getName());
            }
            if (descriptionText != null) {
                descriptionText.setText(product.getDescription());
            }
            if (priceText != null) {
                priceText.setText(ProductPresenter.priceText(itemView.getContext(), product, getExchange()));
            }

            // Without a page name no card requests default focus. A card bound while already in
            // the list is checked now, one still to be added when it is attached.
            itemView.removeOnAttachStateChangeListener(defaultFocusListener);
            if (getPageName() != null) {
                if (itemView.isAttachedToWindow()) {
                    requestFocusIfFirst();
                } else {
                    itemView.addOnAttachStateChangeListener(defaultFocusListener);
                }
            }
        }

        @Override
        public void unbind() {
            itemView.removeOnAttachStateChangeListener(defaultFocusListener);
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            if (parentLayout != null) {
                parentLayout.setPresenterListener(null);
            }
            ImageLoader.INSTANCE.clear(imageView);
            if (nameText != null) {
                nameText.setText(null);
            }
            if (descriptionText != null) {
                descriptionText.setText(null);
            }
            if (priceText != null) {
                priceText.setText(null);
            }
        }

        /**
         * Tags the card with the page name as its default focus when it sits at position 0 of the
         * page's list.
         */
        public final void requestFocusIfFirst() {
            ViewParent parent = itemView.getParent();
            if (parent instanceof RecyclerView
                    && ((RecyclerView) parent).getChildAdapterPosition(itemView) == 0) {
                requestDefaultFocus(itemView, getPageName());
            }
        }

        public static final void onFocusChange(View v, boolean hasFocus) {
            FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
        }
    }
}
