/*
 * Presents a sign-in tile in two forms, chosen by the SignInLocalData type. Type -2 is the points
 * tile: it shows the total through setPoints, shows or hides a red dot from the sign flag and
 * login state, and subscribes to SignInResult and PointsUpdate events. Sign results add to the
 * shown total and report a new item to the click listener, while pushed totals replace it and are
 * saved to PointsStore. Any other type is a coupon tile that shows its points, hides the dot,
 * opens the coupon screen on click and records a tracking event. unbind clears listeners, the
 * background image and both subscriptions.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.SignInLocalData;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import rx.Subscription;

import dialog.ItemClickListener;

import helper.AppNavigator;
import helper.EventTracker;
import helper.FocusAnimator;

import model.PointsUpdate;
import model.SignInResult;

import util.EventBus;
import util.ImageLoader;

import store.PointsStore;

public final class SignInPresenter extends Presenter {


    @Override
    public int getLayoutId() {
        return R.layout.view_sign_in;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new SignInViewHolder(view);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing presenter.
     */
    public final class SignInViewHolder extends BaseViewHolder {

        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final ImageView background;
        public final ImageView redPoint;
        public final TextView pointNumber;

        public final TextView pointDesc;
        public Subscription signInSubscription;
        public Subscription pointsSubscription;
        /** The total last passed to setPoints; sign results add to it. */
        private int shownPoints;

        public SignInViewHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.sign_in_parent);
            redPoint = view.findViewById(R.id.sign_in_red_point);
            pointNumber = view.findViewById(R.id.sign_in_point_number);
            pointDesc = view.findViewById(R.id.sign_in_point_desc);
            background = view.findViewById(R.id.img_bg);


        }

        @Override
        public void bind(Object data) {

            // Items that are not SignInLocalData get no listeners at all, not even the presenter
            // listener.
            if (!(data instanceof SignInLocalData)) return;
            if (null != parentLayout) {
                parentLayout.setPresenterListener(getItemClickListener());
            }

            if (null != itemView) {
                this.itemView.setOnFocusChangeListener((v, hasFocus) -> FocusAnimator.INSTANCE.animateFocus(v, hasFocus));
            }
            if (null != itemView) {
                ExtensionUtilKt.enableFocus(itemView);
            }
            SignInLocalData itemData = (SignInLocalData) data;
            // Type -2 selects the points tile; every other value takes the coupon branch.
            if (itemData.getType() == -2) {
                ImageLoader.INSTANCE.load(background, R.drawable.to_earn_points);
                setPoints(itemData.getPoints());
                signInSubscription = EventBus.Companion.getInstance().subscribe(SignInResult.class, result -> {

                    // Red dot rule, also used at bind: logged in with sign 0 shows the dot, logged
                    // in with a nonzero sign hides it, and logged out always shows it.
                    if (FocusAnimator.INSTANCE.isLoggedIn()) {
                        if (result.getSign() != 0) {
                            if (redPoint != null) {
                                ExtensionUtilKt.hide(redPoint);
                            }
                        } else {
                            if (redPoint != null) {
                                ExtensionUtilKt.show(redPoint);
                            }
                        }
                    } else {
                        if (redPoint != null) {
                            ExtensionUtilKt.show(redPoint);
                        }
                    }
                    // This adds to the last shown total, which a pushed total also sets. Bound with
                    // 120, a result of 10 shows 130, and a second result of 5 shows 135.
                    int points = shownPoints + result.getPoints();
                    setPoints(points);
                    ItemClickListener listener = getItemClickListener();
                    if (null != listener) {
                        // The click listener is told of a fresh type -2 item built with the new
                        // sum.
                        listener.onDataChanged(new SignInLocalData(-2, points, 1));
                    }
                });
                // A pushed total replaces the shown one instead of adding to it, and it is also
                // written to PointsStore.
                pointsSubscription = EventBus.Companion.getInstance().subscribe(PointsUpdate.class, pointsUpdate -> {
                    setPoints(pointsUpdate.getPoints());
                    PointsStore.Companion.getInstance(itemView.getContext()).setPoints(pointsUpdate.getPoints());
                });
                // The initial dot state applies the same rule to the bound item's sign flag.
                if (FocusAnimator.INSTANCE.isLoggedIn()) {
                    if (itemData.isSign() != 0) {
                        if (redPoint != null) {
                            ExtensionUtilKt.hide(redPoint);
                        }
                    } else {
                        if (redPoint != null) {
                            ExtensionUtilKt.show(redPoint);
                        }
                    }
                } else {
                    if (redPoint != null) {
                        ExtensionUtilKt.show(redPoint);
                    }
                }

                this.itemView.setOnClickListener(v -> {
                    ItemClickListener listener = getItemClickListener();
                    if (null != listener) {
                        listener.onItemClick(data);
                    }
                });


            } else {
                // Coupon tile: the points are shown whatever the login state, unlike in setPoints.
                ImageLoader.INSTANCE.load(background, R.drawable.coupon);
                if (null != pointNumber) {
                    pointNumber.setVisibility(View.VISIBLE);
                    pointNumber.setText(String.valueOf(itemData.getPoints()));
                }
                if (null != pointDesc) {
                    pointDesc.setText(pointDesc.getContext() == null ? null :
                            (null == pointDesc.getContext().getResources() ? null :
                                    pointDesc.getContext().getResources().getString(R.string.gold_current)));
                }
                if (null != redPoint) {
                    ExtensionUtilKt.hide(redPoint);
                }
                this.itemView.setOnClickListener(v -> AppNavigator.INSTANCE.openCoupon(itemView.getContext()));
                // Tracked each time the tile is bound, not when it is clicked.
                EventTracker.INSTANCE.track(itemView.getContext(), "person_info", "卡券兑换");
            }


        }

        @Override
        public void unbind() {
            if (null != parentLayout) {
                parentLayout.setPresenterListener(null);
            }
            if (null != itemView) {
                itemView.setOnFocusChangeListener(null);
            }
            this.itemView.setOnClickListener(null);
            ImageLoader.INSTANCE.clear(background);
            EventBus.Companion.getInstance().unsubscribe(signInSubscription);
            EventBus.Companion.getInstance().unsubscribe(pointsSubscription);

        }

        /**
         * Shows a total and records it in shownPoints for later sign results, even when logged
         * out. Logged in, the number is visible with the gold_current text. Logged out, the number
         * becomes INVISIBLE, which keeps its space, and the text switches to the gold_login
         * string.
         */
        public final void setPoints(int points) {
            shownPoints = points;
            if (FocusAnimator.INSTANCE.isLoggedIn()) {
                if (null != pointNumber) {
                    pointNumber.setVisibility(View.VISIBLE);
                    pointNumber.setText(String.valueOf(points));
                }
                if (null == pointDesc) return;
                // Falls back to null text when the context or its resources are null.
                pointDesc.setText(pointDesc.getContext() == null ? null :
                        (null == pointDesc.getContext().getResources() ? null :
                                pointDesc.getContext().getResources().getString(R.string.gold_current)));
            } else {
                if (null != pointNumber) {
                    pointNumber.setVisibility(View.INVISIBLE);
                }
                if (null == pointDesc) return;
                pointDesc.setText(pointDesc.getContext() == null ? null :
                        (null == pointDesc.getContext().getResources() ? null :
                                pointDesc.getContext().getResources().getString(R.string.gold_login)));
            }


        }
    }
}
