/*
 * Shows a child label as an image that switches between a normal and a focused picture, and
 * reports focus to the rest of the screen. Gaining focus animates the view and fires the item
 * click listener, so moving focus alone selects a label. bind gives the view the label's child_id
 * as its id and subscribes to FocusedLabelEvent. When an event carries this label,
 * updateFocusState swaps the images and, for a focus column label, records the id in
 * ProgramListFragment and posts a FocusColumnEvent.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.mvp.data.ChildLabel;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.syvivel.health.R;

import rx.Subscription;

import dialog.ItemClickListener;

import event.FocusColumnEvent;
import event.FocusedLabelEvent;

import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

import util.EventBus;
import util.ImageLoader;

public final class ProgramListChildLabelPresenter extends Presenter {
    public static final class ProgramListChildLabelViewHolder extends BaseViewHolder {
        public final ImageView focusedImage;
        public final ImageView normalImage;
        /**
         * Holds the FocusedLabelEvent subscription from bind; unbind hands it back to EventBus.
         */
        public Subscription busSubscription;

        public ProgramListChildLabelViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.normalImage = (ImageView) view.findViewById(R.id.label_iv_image);
            this.focusedImage = (ImageView) view.findViewById(R.id.label_current_iv_image);
        }

        /**
         * Runs on every focus change, gain or loss, to drive the animation, but calls the listener
         * only on gain. With no listener set, the focus still animates.
         */
        public static final void bind$lambda$0(ProgramListChildLabelViewHolder this$0, Object obj, View view, boolean z) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            FocusAnimator.INSTANCE.animateFocus(view, z, 1.05f, R.drawable.program_list_child_label_focus_background, 0);
            if (z) {
                ItemClickListener itemClickListener = this$0.getItemClickListener();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(obj);
                }
            }
        }

        /**
         * Exactly one of the two images shows. The focus
         * column id and FocusColumnEvent use itemView's id, so bind must set that id first.
         */
        public final void updateFocusState(ChildLabel childLabel) {
            if (childLabel.getFocus_column()) {
                if (this.normalImage != null) {
                    this.normalImage.setVisibility(View.GONE);
                }
                if (this.focusedImage != null) {
                    this.focusedImage.setVisibility(View.VISIBLE);
                }
                // This runs from bind as well as from events, so simply binding a focus column
                // label updates the fragment and posts the event.
                ProgramListFragment.Companion.setFocusColumnId(this.itemView.getId());
                EventBus.Companion.getInstance().post(new FocusColumnEvent(this.itemView.getId()));
                return;
            }
            if (this.normalImage != null) {
                this.normalImage.setVisibility(View.VISIBLE);
            }
            if (this.focusedImage != null) {
                this.focusedImage.setVisibility(View.GONE);
            }
        }

        /**
         * Compares with equals, checking label1 first. If the bound item matches only label2, the
         * event's label2 object rather than the bound item decides the image state through its
         * focus_column value.
         */
        public static final void bind$lambda$1(Object obj, ProgramListChildLabelViewHolder this$0, FocusedLabelEvent focusedLabelEvent) {
            ChildLabel label1;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            // Only react when this item is one of the labels carried by the event
            if (Intrinsics.areEqual(obj, focusedLabelEvent.getLabel1())) {
                label1 = focusedLabelEvent.getLabel1();
            } else if (!Intrinsics.areEqual(obj, focusedLabelEvent.getLabel2())) {
                return;
            } else {
                label1 = focusedLabelEvent.getLabel2();
            }
            this$0.updateFocusState(label1);
        }

        @Override
        public void bind(final Object item) {
            if (!(item instanceof ChildLabel))
                return;

            this.itemView.setOnFocusChangeListener((view, f) -> bind$lambda$0(ProgramListChildLabelViewHolder.this, item, view, f));

            View view = this.itemView;
            // Two labels with the same child_id would give their views the same id and post the
            // same FocusColumnEvent.
            Number valueOf = Integer.valueOf(((ChildLabel) item).getChild_id());
            Intrinsics.checkNotNullExpressionValue(valueOf, "valueOf(item.child_id)");
            view.setId(valueOf.intValue());

            this.busSubscription = EventBus.Companion.getInstance()
                    .subscribe(FocusedLabelEvent.class, (event) -> bind$lambda$1(item, ProgramListChildLabelViewHolder.this, event));

            // Both images load on every bind; updateFocusState only changes which one is visible.
            ImageLoader.INSTANCE.load(this.normalImage, ((ChildLabel) item).getImg_nor());
            ImageLoader.INSTANCE.load(this.focusedImage, ((ChildLabel) item).getImg_cur());
            updateFocusState((ChildLabel) item);
        }

        @Override
        public void unbind() {
            this.itemView.setOnFocusChangeListener(null);
            ImageLoader imageLoader = ImageLoader.INSTANCE;

            imageLoader.clear(this.normalImage);

            imageLoader.clear(this.focusedImage);

            // Without this, a recycled holder would keep reacting to FocusedLabelEvent for its
            // previous item.
            EventBus.Companion.getInstance().unsubscribe(this.busSubscription);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ProgramListChildLabelViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.program_list_child_label_image_view;
    }
}
