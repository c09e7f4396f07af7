/*
 * Binds a TitleItem into the title_view layout: the text comes from a string resource when
 * getTitleRes is non-zero and from getTitle otherwise, and the icon, background colour and height
 * are applied only when set. unbind clears the text and the icon.
 */
package app.ui.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.health.R;

import helper.FocusAnimator;

import p3.TitleItem;

import util.ImageLoader;

public final class TitlePresenter extends Presenter {

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new TitleViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.title_view;
    }


    public static final class TitleViewHolder extends BaseViewHolder {
        public final ImageView icon;
        public final TextView titleText;

        public TitleViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.tv_iv_image);
            this.titleText = (TextView) view.findViewById(R.id.tv_atv_title);
        }

        @Override
        public void bind(Object item) {

            if (item instanceof TitleItem) {
                TitleItem i = (TitleItem) item;
                // A zero resource id means the title is given as plain text.
                if(i.getTitleRes() == 0){
                    if (this.titleText != null) {
                        this.titleText.setText(((TitleItem) item).getTitle());
                    }
                }else {
                    if (this.titleText != null) {
                        this.titleText.setText(FocusAnimator.INSTANCE.getString(((TitleItem) item).getTitleRes()));
                    }
                }

                // A null URL skips the load, so the icon keeps what it last showed, or stays empty
                // after unbind.
                if (i.getImageUrl() != null) {
                    ImageLoader.INSTANCE.load(this.icon, i.getImageUrl());
                }

                // A zero colour keeps the layout's background; unbind does not reset a colour set
                // here, so a recycled holder keeps it until a later item sets another.
                if (i.getBackgroundColor() != 0) {
                    this.view.setBackgroundColor(FocusAnimator.INSTANCE.getColor(i.getBackgroundColor()));
                }

                // Height works the same way: zero keeps the current params, and a non-zero height
                // written into the existing LayoutParams stays after unbind.
                if (i.getHeight() != 0) {
                    ViewGroup.LayoutParams params = this.view.getLayoutParams();
                    params.height = i.getHeight();
                }
            }

        }

        @Override
        public void unbind() {
            if (this.titleText != null) {
                this.titleText.setText(null);
            }

            ImageLoader.INSTANCE.clear(this.icon);
        }
    }
}
