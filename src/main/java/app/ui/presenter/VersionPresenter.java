/*
 * Binds a CurrentDevice into the service_center_version_view card: bg_img loads into the icon,
 * title and description fill the two texts, and a focus listener animates the card and selects the
 * value text while it is focused. unbind removes that listener, clears the icon and both texts,
 * and deselects the value text.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.CurrentDevice;
import com.syvivel.health.R;

import helper.FocusAnimator;

import util.ImageLoader;

public final class VersionPresenter extends Presenter {

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new VersionViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.service_center_version_view;
    }


    public static final class VersionViewHolder extends BaseViewHolder {
        public final ImageView icon;
        public final TextView titleText;
        public final TextView valueText;


        public VersionViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.sc_iv_image);
            this.titleText = (TextView) view.findViewById(R.id.sc_tv_title);
            this.valueText = (TextView) view.findViewById(R.id.sc_tv_val);
        }

        // Animates the card and selects the value text while the card has focus.
        public static final void onFocusChanged(VersionViewHolder this$0, View v, boolean hasFocus) {
            FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
            if (this$0.valueText != null) {
                this$0.valueText.setSelected(hasFocus);
            }
        }

        @Override
        public void bind(Object item) {
            // Installed on every bind, even when the item is not a CurrentDevice, and removed
            // again in unbind.
            this.view.setOnFocusChangeListener((v, hasFocus) -> {
                onFocusChanged(this, v, hasFocus);
            });
            if (item instanceof CurrentDevice) {
                CurrentDevice value = (CurrentDevice) item;
                ImageLoader.INSTANCE.load(this.icon, value.getBg_img());
                if (this.titleText != null) {
                    this.titleText.setText(value.getTitle());
                }

                if (this.valueText != null) {
                    this.valueText.setText(value.getDescription());
                }
            }

        }

        @Override
        public void unbind() {
            // Without this removal, focus on a released card would still animate it and select its
            // text.
            this.view.setOnFocusChangeListener(null);
            ImageLoader.INSTANCE.clear(this.icon);
            if (this.titleText != null) {
                this.titleText.setText(null);
            }

            if (this.valueText != null) {
                // Deselected before the text is cleared, so the value text no longer shows as
                // selected once the holder is released.
                this.valueText.setSelected(false);
            }

            if (this.valueText != null) {
                this.valueText.setText(null);
            }

        }
    }
}
