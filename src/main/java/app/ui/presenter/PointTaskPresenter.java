/*
 * Binds a point-task card whose image and label are chosen by the item's type and state. The type
 * selects one of six task images and an action string, and state 0 always shows the have_done
 * string. bind ignores anything that is not PointTaskData. It then sets the click listener,
 * focusability and focus animation on the parent layout, and clicks pass the item to the holder's
 * item click listener. unbind removes the three listeners that bind installs on the parent layout.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.PointTaskData;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

import dialog.ItemClickListener;

public final class PointTaskPresenter extends Presenter {

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new PointTaskViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_point_task;
    }

    public final class PointTaskViewHolder extends BaseViewHolder {

        /**
         * The click, focus and presenter listeners all attach here rather than to the item view,
         * so a layout without this id leaves the card with none of them.
         */
        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final ImageView imageView;
        public final TextView labelView;

        public PointTaskViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.parentLayout = view.findViewById(R.id.point_task_parent);
            this.imageView = view.findViewById(R.id.point_task_img);
            this.labelView = view.findViewById(R.id.point_task_label);

        }

        @Override
        public void bind(Object item) {
            if (!(item instanceof PointTaskData)) {
                return;
            }

            // This sets the listener the layout itself uses; the click handler below reads the
            // same listener through getItemClickListener.
            if (parentLayout != null) {
                parentLayout.setPresenterListener(getItemClickListener());
            }

            // Stays 0 for a type outside 0 to 5, and that 0 is then passed to setImageResource.
            int resId = 0;
            PointTaskData data = (PointTaskData) item;
            // For types 0 to 5, the label is set here only when state is non-zero; state 0 is
            // handled after the switch. For example, type 2 with state 1 gives goto_watch and
            // img_task_3, while type 2 with state 0 gives have_done and img_task_3. Types 0 and 5
            // show have_done either way.
            switch (data.getType()) {
                case 0:
                    if (data.getState() != 0) {
                        if (labelView != null) {
                            labelView.setText(R.string.have_done);
                        }
                    }

                    resId = R.drawable.img_task_1;
                    break;

                case 1:
                    if (data.getState() != 0) {
                        if (labelView != null) {
                            labelView.setText(R.string.goto_order);
                        }
                    }
                    resId = R.drawable.img_task_2;
                    break;

                case 2:
                    if (data.getState() != 0) {
                        if (labelView != null) {
                            labelView.setText(R.string.goto_watch);
                        }
                    }
                    resId = R.drawable.img_task_3;
                    break;

                case 3:

                    if (data.getState() != 0) {
                        if (labelView != null) {
                            labelView.setText(R.string.goto_invite);
                        }
                    }
                    resId = R.drawable.img_task_4;
                    break;

                case 4:

                    if (data.getState() != 0) {
                        if (labelView != null) {
                            labelView.setText(R.string.goto_finish);
                        }
                    }
                    resId = R.drawable.img_task_5;
                    break;

                case 5:

                    if (data.getState() != 0) {
                        if (labelView != null) {
                            labelView.setText(R.string.have_done);
                        }
                    }
                    resId = R.drawable.img_task_6;
                    break;
            }

            // State 0 sets have_done whatever the type, including types the switch does not match.
            if (data.getState() == 0) {
                if (labelView != null) {
                    labelView.setText(R.string.have_done);
                }
            }

            if (imageView != null) {
                imageView.setImageResource(resId);
            }

            if (parentLayout != null) {
                // The item captured here is the one bound now, so a rebind replaces the listener
                // with one for the new item.
                parentLayout.setOnClickListener(it -> onItemClick(PointTaskViewHolder.this, item, it));
            }

            if (parentLayout != null) {
                ExtensionUtilKt.enableFocus(parentLayout);
            }

            if (parentLayout != null) {
                parentLayout.setOnFocusChangeListener((v, hasFocus) -> {
                    onFocusChange(v, hasFocus);
                });
            }

        }

        /**
         * Only listeners are removed; the image and label stay until the next bind sets them.
         */
        @Override
        public void unbind() {
            if (parentLayout != null) {
                parentLayout.setOnClickListener(null);
            }

            if (parentLayout != null) {
                parentLayout.setOnFocusChangeListener(null);
            }
            if (parentLayout != null) {
                parentLayout.setPresenterListener(null);
            }
        }




        /**
         * If no item click listener is set, the click does nothing.
         */
        public static final void onItemClick(PointTaskViewHolder holder, Object item, View view) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            ItemClickListener presenterListener = holder.getItemClickListener();
            if (presenterListener != null) {
                presenterListener.onItemClick(item);
            }
        }


        /**
         * The same focus animation the image cards use, applied to the parent layout.
         */
        public static final void onFocusChange(View v, boolean hasFocus) {
            FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
        }


    }

}
