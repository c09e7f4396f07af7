/*
 * Fills a teacher card from a Teacher item with a name, header image and label images, plus a
 * focus animation and a click handler. A click on a teacher with an empty or "0" id opens the
 * favourite teacher list; any other id opens that teacher. Both paths are tracked under
 * person_teacher. The presenter's focus tag goes to requestDefaultFocus only for the default
 * teacher, and unbind resets listeners, texts and images before reuse.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Teacher;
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
import util.Logger;

public final class TeacherCirclePresenter extends Presenter {
    /**
     * Non-null by the constructor check; read by the view holder through getFocusTag.
     */
    public final String focusTag;

    public final class TeacherCircleViewHolder extends BaseViewHolder {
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

        public TeacherCircleViewHolder(View view) {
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

        public static final void bind$lambda$0(View view, boolean z) {
            FocusAnimator.INSTANCE.animateFocus(view, z);
        }

        /**
         * Same animation as the lambda above. bind installs this one last, so it is the listener
         * that stays on the view.
         */
        public static final void bind$lambda$1(View view, boolean z) {
            FocusAnimator.INSTANCE.animateFocus(view, z);
        }

        public static final void onClick(Object obj, TeacherCircleViewHolder this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            // Logs the item's string form under the TeacherInfo tag before navigating.
            Logger.log("TeacherInfo", String.valueOf(obj));
            // An empty or "0" id opens the list of favourite teachers instead of a single teacher
            if (((Teacher) obj).getId().length() == 0 || Intrinsics.areEqual(((Teacher) obj).getId(), "0")) {
                AppNavigator appNavigator = AppNavigator.INSTANCE;
                Context context = this$0.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "view.context");
                appNavigator.openFavoriteTeachers(context);
                // The favourite list path is tracked with a fixed label instead of an id.
                EventTracker.INSTANCE.track(view.getContext(), "person_teacher", "更多收藏的老师");
                return;
            }
            AppNavigator appNavigator = AppNavigator.INSTANCE;
            Context context = this$0.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            appNavigator.openTeacher(context, ((Teacher) obj).getId());
            // Tracked with the teacher's id as the value, so each teacher is recorded separately.
            EventTracker.INSTANCE.track(view.getContext(), "person_teacher", ((Teacher) obj).getId());
        }

        @Override
        public void bind(final Object item) {
            // Items that are not Teacher leave the holder unchanged.
            if (!(item instanceof Teacher))
                return;

            // The listener is set here and again below; the second call hands over the same holder
            // listener.
            if (this.container != null) {
                this.container.setPresenterListener(getItemClickListener());
            }
            this.itemView.setOnFocusChangeListener((view, f) -> bind$lambda$0(view, f));

            if (this.container != null) {
                this.container.setPresenterListener(getItemClickListener());
            }
            // Replaces the listener set just above, so only this one is active on the view.
            this.itemView.setOnFocusChangeListener((view, f) -> bind$lambda$1(view, f));

            if (this.nameText != null) {
                this.nameText.setText(((Teacher) item).getName());
            }

            // Unlike the other circle cards, this uses plain load with img_header, not the head
            // portrait loader.
            ImageLoader.INSTANCE.load(this.headImage, ((Teacher) item).getImg_header());

            loadLabelImages(((Teacher) item).getLabel_images(), this.label1Image, this.label2Image, this.label3Image);

            // Captures item, so onClick's cast to Teacher always matches the check at the top of
            // bind.
            this.itemView.setOnClickListener(v -> onClick(item, this, v));

            if (this.itemView != null) {
                ExtensionUtilKt.setupClickable(this.itemView);
            }

            // Only the default teacher's view gets the focus tag. Other teachers have it cleared.
            if (((Teacher) item).isDefaultTeacher()) {
                requestDefaultFocus(this.itemView, TeacherCirclePresenter.this.getFocusTag());
            } else {
                // Clearing the tag drops any tag a reused view kept from an earlier bind.
                this.itemView.setTag(null);
            }
        }

        /**
         * Resets the id and level lines too, though bind does not fill them in this holder.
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

    /**
     * The focus tag must be non-null; every default teacher card this presenter binds receives it.
     */
    public TeacherCirclePresenter(String str) {
        Intrinsics.checkNotNullParameter(str, "focusTag");
        this.focusTag = str;
    }

    public final String getFocusTag() {
        return this.focusTag;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new TeacherCircleViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_circle_view;
    }
}
