/*
 * Presenter for the points summary card, which inflates view_point_object. Each bind picks one of
 * two states from PointObject.getLogin(). Logged in, the card shows the points and has no click.
 * Logged out, it shows a login prompt, and a click sends ActionEvent(ACTION_LOGIN) to the page's
 * item listener. Since holders are reused, each bind sets both states' visibility and the click
 * listener afresh.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.PointObject;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import dialog.ItemClickListener;

import event.ActionEvent;

import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

/**
 * 金豆页的金豆汇总卡片：登录时显示当前金豆，未登录时显示登录提示，点击去登录。
 */
public final class PointObjectPresenter extends Presenter {

    /** Action code that GoldBeanFragment routes to login. */
    private static final int ACTION_LOGIN = -13;

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Presenter.onCreateViewHolder hands this holder the page's listener, which onLoginClick
        // reads.
        return new PointObjectViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_point_object;
    }

    public final class PointObjectViewHolder extends BaseViewHolder {

        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final TextView titleText;
        public final TextView pointsText;
        public final TextView loginText;

        public PointObjectViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // Any of these may be null if the layout lacks the id; the text views are checked
            // before setText.
            this.parentLayout = view.findViewById(R.id.vpo_parent);
            this.titleText = view.findViewById(R.id.vpo_tv_title);
            this.pointsText = view.findViewById(R.id.vpo_tv_points);
            this.loginText = view.findViewById(R.id.vpo_tv_login);
        }

        /**
         * Items that are not a PointObject are ignored. Logged in, the card shows the points and
         * its click does nothing; logged out, it shows gold_login instead and its click asks the
         * page to log in (ActionEvent -13).
         */
        @Override
        public void bind(Object item) {
            if (!(item instanceof PointObject)) {
                return;
            }
            PointObject data = (PointObject) item;

            if (parentLayout != null) {
                parentLayout.setPresenterListener(getItemClickListener());
            }

            ExtensionUtilKt.setupClickable(itemView);
            itemView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));

            if (titleText != null) {
                // The title is the same in both states, so it is set before the branch.
                titleText.setText(R.string.gold_current);
            }

            // Each branch shows one text and collapses the other. For example, a holder last bound
            // logged out, and now bound logged in, gets pointsText shown and loginText collapsed.
            if (data.getLogin()) {
                if (pointsText != null) {
                    // The points are written as a plain decimal number, so 250 shows as "250".
                    pointsText.setText(String.valueOf(data.getPoints()));
                }
                ExtensionUtilKt.show(pointsText);
                ExtensionUtilKt.collapse(loginText);
                // This removes any login click left over from an earlier logged-out bind of this
                // holder.
                itemView.setOnClickListener(null);
            } else {
                if (loginText != null) {
                    loginText.setText(R.string.gold_login);
                }
                ExtensionUtilKt.show(loginText);
                ExtensionUtilKt.collapse(pointsText);
                // Only the logged-out state gets a click handler.
                itemView.setOnClickListener(v -> onLoginClick(PointObjectViewHolder.this, v));
            }
        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            // The click is cleared here too, so a recycled card cannot send a login request before
            // its next bind.
            itemView.setOnClickListener(null);
            if (parentLayout != null) {
                parentLayout.setPresenterListener(null);
            }
            if (pointsText != null) {
                pointsText.setText(null);
            }
        }

        /**
         * 未登录时点击：交给页面去登录
         */
        public static final void onLoginClick(PointObjectViewHolder holder, View v) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            ItemClickListener listener = holder.getItemClickListener();
            if (listener != null) {
                // Each click creates a new ActionEvent; with no listener set, the click does
                // nothing.
                listener.onItemClick(new ActionEvent(ACTION_LOGIN));
            }
        }

        public static final void onFocusChange(View v, boolean hasFocus) {
            // The same focus animation is used in both the logged-in and logged-out states.
            FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
        }
    }
}
