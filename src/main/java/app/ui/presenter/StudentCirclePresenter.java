/*
 * Fills a person card from a CommonInterest item with a name, level, head portrait and three label
 * images. bind passes the holder's item click listener to the container and adds a focus
 * animation. It also adds a click handler that opens a screen chosen by the item's umeng_event.
 * unbind clears every view and listener so the holder can be reused.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import rx.Subscription;

import helper.AppNavigator;
import helper.EventTracker;
import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

import util.EventBus;
import util.ImageLoader;

public final class StudentCirclePresenter extends Presenter {

    public final class StudentCircleViewHolder extends BaseViewHolder {
        public Subscription busSubscription;
        public final ListenerFocusLineFeedFrameLayout container;
        public final TextView idText;
        public final TextView levelText;
        public final ImageView headImage;
        public final TextView nameText;
        public final ImageView label1Image;
        public final ImageView label2Image;
        public final ImageView label3Image;
        public Subscription subscription;

        public StudentCircleViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.container = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.piv_parent);
            this.headImage = (ImageView) view.findViewById(R.id.piv_iv_head);
            this.nameText = (TextView) view.findViewById(R.id.piv_tv_name);
            this.idText = (TextView) view.findViewById(R.id.piv_tv_id);
            this.levelText = (TextView) view.findViewById(R.id.piv_tv_level);
            this.label1Image = (ImageView) view.findViewById(R.id.il_iv_label1);
            this.label2Image = (ImageView) view.findViewById(R.id.il_iv_label2);
            this.label3Image = (ImageView) view.findViewById(R.id.il_iv_label3);
        }

        public static final void onFocusChange(View view, boolean hasFocus) {
            FocusAnimator.INSTANCE.animateFocus(view, hasFocus);
        }

        /**
         * A umeng_event equal to "find_classmate" opens the friend profile for the item's id; any
         * other value, null included, opens the ordinary profile. Either way, the click is tracked
         * with umeng_event as the event name and the id as its value.
         */
        public static final void onClick(Object obj, StudentCircleViewHolder this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            if (Intrinsics.areEqual(((CommonInterest) obj).getUmeng_event(), "find_classmate")) {
                AppNavigator.INSTANCE.openFriendProfile(this$0.itemView.getContext(), ((CommonInterest) obj).getId());
            } else {
                AppNavigator appNavigator = AppNavigator.INSTANCE;
                Context context = this$0.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "view.context");
                appNavigator.openProfile(context, ((CommonInterest) obj).getId());
            }
            // The clicked view is itemView itself, so tracking and navigation use the same
            // context.
            EventTracker.INSTANCE.track(view.getContext(), ((CommonInterest) obj).getUmeng_event(), ((CommonInterest) obj).getId());
        }

        @Override
        public void bind(final Object item) {
            // Any other item type is skipped, leaving whatever the holder showed before.
            if (!(item instanceof CommonInterest))
                return;

            if (this.container != null) {
                // The container receives the same item click listener that the holder carries;
                // unbind sets it back to null.
                this.container.setPresenterListener(getItemClickListener());
            }

            this.itemView.setOnFocusChangeListener((view, hasFocus) -> onFocusChange(view, hasFocus));
            // The lambda captures item, so the cast inside onClick always sees the CommonInterest
            // checked above.
            this.itemView.setOnClickListener(v -> onClick(item, this, v));

            if (this.itemView != null) {
                ExtensionUtilKt.setupClickable(this.itemView);
            }
            if (this.nameText != null) {
                // Name and level are copied straight from the item, with no prefix string, unlike
                // the personal info card.
                this.nameText.setText(((CommonInterest) item).getNick_name());
            }
            if (this.idText != null) {
                // The id line is always blanked on bind, so no earlier text survives reuse.
                this.idText.setText("");
            }
            if (this.levelText != null) {
                this.levelText.setText(((CommonInterest) item).getLevel());
            }

            // The item's portrait is loaded directly; unlike the personal info card, no locally
            // stored portrait overrides it.
            ImageLoader.INSTANCE.loadHeadPortrait(this.headImage, ((CommonInterest) item).getHead_portrait());

            loadLabelImages(((CommonInterest) item).getLabel_images(), this.label1Image, this.label2Image, this.label3Image);
        }

        /**
         * Clears the view listeners, then the container's listener, images and texts, and finally
         * the two subscription fields. The second of these is cancelled only when non-null.
         */
        @Override
        public void unbind() {
            this.itemView.setOnFocusChangeListener(null);
            this.itemView.setOnClickListener(null);
            if (this.container != null) {
                this.container.setPresenterListener(null);
            }

            ImageLoader imageLoader = ImageLoader.INSTANCE;
            imageLoader.clear(this.headImage);

            if (this.nameText != null) {
                this.nameText.setText(null);
            }

            if (this.idText != null) {
                this.idText.setText(null);
            }

            if (this.levelText != null) {
                this.levelText.setText(null);
            }

            imageLoader.clear(this.label1Image);
            imageLoader.clear(this.label2Image);
            imageLoader.clear(this.label3Image);

            EventBus.Companion.getInstance().unsubscribe(this.busSubscription);
            if (this.subscription != null) {
                this.subscription.unsubscribe();
            }
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new StudentCircleViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.student_circle_view;
    }
}
