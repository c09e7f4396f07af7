/*
 * Displays one Rebo entry as a clickable tile showing its image, a ranking badge for top labels 1
 * to 10, and the program name, scaled by FocusAnimator on focus. bind fills the views and sets a
 * click that opens the program through AppNavigator. unbind clears the listeners, images and text
 * before the holder is reused. The presenter carries a focus tag, given at construction, which the
 * holder passes along when an item asks for default focus.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import java.util.Objects;

import helper.AppNavigator;
import helper.FocusAnimator;
import util.ImageLoader;

/**
 * Rebo image presenter.
 * Displays a Rebo item's image with focus animation, a ranking label and the program name.
 */
public final class ReboImageItem extends Presenter {

    /**
     * ViewHolder for Rebo image items.
     */
    public final class ReboImageHolder extends BaseViewHolder {
        /**
         * Badge view for the ranking label, looked up by the riv_iv_image id.
         */
        public final ImageView labelImage;

        public final ImageView image;

        public final TextView nameText;
        public ReboImageHolder(View view) {
            super(view);
            labelImage = (ImageView) view.findViewById(R.id.riv_iv_image);
            image = (ImageView) view.findViewById(R.id.fiv_iv_image);
            nameText = (TextView) view.findViewById(R.id.riv_tv_name);
        }

        @Override
        public void bind(Object item) {
            // Set focus change listener for animation effects
            itemView.setOnFocusChangeListener((view, hasFocus) -> {
                // Animate focus state with the default scale and no resources
                FocusAnimator.INSTANCE.animateFocus(view, hasFocus);
                // Copies the tile's focus state onto the name text's selected state.
                if (nameText != null) nameText.setSelected(hasFocus);
            });

            if (item instanceof Rebo) {
                Rebo rebo = (Rebo) item;
                // Load label image
                switch (rebo.getTop_label()){
                    case 0:
                        if(labelImage!=null)labelImage.setVisibility(View.GONE);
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

                // The horizontal image is preferred. Only an image_hori exactly equal to "" falls
                // back to image_vert; a null image_hori does not equal "" and is passed to the
                // loader as is.
                if(Objects.equals(rebo.getImage_hori(), "")){
                    ImageLoader.INSTANCE.load(image, rebo.getImage_vert());
                }
                else {
                    ImageLoader.INSTANCE.load(image, rebo.getImage_hori());
                }

                if(nameText != null)nameText.setText(rebo.getProgram_name());

                // Set click listener to navigate to the program
                itemView.setOnClickListener(view -> {
                    // The context is read from itemView at click time, and the source and the last
                    // argument are passed as null.
                    Context context = itemView.getContext();
                    // No source is passed
                    AppNavigator.INSTANCE.openProgram(context,
                            null,
                                                     rebo.getProgram_id(), null);
                });
                if (itemView != null) ExtensionUtilKt.setupClickable(itemView);

                // Request default focus when the item asks for it
                if (rebo.isDefaultFocus()) {
                    // Only items flagged isDefaultFocus make the request, and this presenter's
                    // focusTag is passed along with it.
                    requestDefaultFocus(itemView, getFocusTag());
                }
            }
        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            // Both image views are cleared through ImageLoader and the name text is blanked before
            // the holder is reused.
            ImageLoader.INSTANCE.clear(image);
            ImageLoader.INSTANCE.clear(labelImage);
            if(nameText != null)nameText.setText(null);
        }
    }

    /** Focus tag for default focus handling */
    public final String focusTag;

    public ReboImageItem(String focusTag) {
        this.focusTag = focusTag;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ReboImageHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.rebo_image_view;
    }

    /**
     * Gets focus tag for default focus handling.
     */
    public final String getFocusTag() {
        return focusTag;
    }
}
