/*
 * Displays one Rebo entry as a recommendation tile with its image and a ranking badge for top
 * labels 1 to 10, scaled by FocusAnimator on focus. Unlike the image tile, it shows no name and
 * hands the item click listener to a ListenerFocusLineFeedFrameLayout parent. A click on program
 * id "0" goes to the home screen instead of a program. unbind detaches the focus, click and
 * presenter listeners and clears both images.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import java.util.Objects;

import helper.AppNavigator;
import helper.FocusAnimator;
import util.ImageLoader;

/**
 * Rebo recommend presenter.
 * Displays a Rebo item's image with focus animation and a ranking label.
 */
public final class ReboRecommendItem extends Presenter {

    /**
     * ViewHolder for Rebo recommend items.
     */
    public final class ReboRecommendHolder extends BaseViewHolder {
        public final ImageView labelImage;

        public final ImageView image;

        /**
         * Parent layout found by the fiv_parent id; it receives the item click listener in bind
         * and loses it in unbind.
         */
        public final ListenerFocusLineFeedFrameLayout parentLayout;

        public ReboRecommendHolder(View view) {
            super(view);
            labelImage = (ImageView) view.findViewById(R.id.riv_iv_image);
            image = (ImageView) view.findViewById(R.id.fiv_iv_image);
            parentLayout = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.fiv_parent);
        }

        @Override
        public void bind(Object item) {
            // The presenter listener is set before the type check, so it is attached even when the
            // item is not a Rebo.
            if(parentLayout != null)parentLayout.setPresenterListener(getItemClickListener());
            // Set focus change listener for animation effects
            itemView.setOnFocusChangeListener((view, hasFocus) -> {
                // Animate focus state with the default scale and no resources
                FocusAnimator.INSTANCE.animateFocus(view, hasFocus);
            });

            if (item instanceof Rebo) {
                Rebo rebo = (Rebo) item;
                // Load label image
                switch (rebo.getTop_label()) {
                    case 0:
                        if (labelImage != null) labelImage.setVisibility(View.GONE);
                        break;
                    case 1:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top1);
                        break;
                    case 2:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top2);
                        break;
                    case 3:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top3);
                        break;
                    case 4:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top4);
                        break;
                    case 5:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top5);
                        break;
                    case 6:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top6);
                        break;
                    case 7:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top7);
                        break;
                    case 8:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top8);
                        break;
                    case 9:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top9);
                        break;
                    case 10:
                        ImageLoader.INSTANCE.load(labelImage, R.drawable.rebo_top10);
                        break;
                    default:
                        break;
                }

                // An image_hori equal to the empty string selects image_vert. Any other value,
                // null included, is loaded as the horizontal image.
                if (Objects.equals(rebo.getImage_hori(), "")) {
                    ImageLoader.INSTANCE.load(image, rebo.getImage_vert());
                } else {
                    ImageLoader.INSTANCE.load(image, rebo.getImage_hori());
                }


                // Set click listener: program id "0" opens home, others open the program
                itemView.setOnClickListener(view -> {
                    // The program id is compared as a string, so only exactly "0" opens home; for
                    // example, "00" or a null id goes to openProgram.
                    if(Objects.equals(rebo.getProgram_id(), "0")){
                        Context context = itemView.getContext();
                        AppNavigator.INSTANCE.openHome(context);
                    }else {
                        Context context = itemView.getContext();
                        // No source is passed
                        AppNavigator.INSTANCE.openProgram(context,
                                null,
                                rebo.getProgram_id(), null);
                    }
                });
                if (itemView != null) ExtensionUtilKt.setupClickable(itemView);
            }
        }

        @Override
        public void unbind() {
            // Every listener set in bind is removed here, and both image views are cleared through
            // ImageLoader.
            itemView.setOnFocusChangeListener(null);
            if(parentLayout != null)parentLayout.setPresenterListener(null);
            itemView.setOnClickListener(null);
            ImageLoader.INSTANCE.clear(image);
            ImageLoader.INSTANCE.clear(labelImage);
        }
    }


    public ReboRecommendItem() {
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ReboRecommendHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rebo_recommend_view;
    }

}
