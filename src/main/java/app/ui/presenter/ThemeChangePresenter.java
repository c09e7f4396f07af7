/*
 * Presents a selectable theme thumbnail. Each holder compares its ThemData style with the style in
 * ThemeStore: the matching item shows the selected icon and gets the presenter's focus tag, and
 * other items show an OK button only while focused. Clicking an unselected item stores its style
 * and, when the stored theme name is blank, posts a ThemeChangeEvent. Every bound holder
 * subscribes to that event and updates its selected icon, so the whole list follows one change.
 * unbind unsubscribes and clears listeners, images and button text.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.ThemData;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import rx.Subscription;

import helper.FocusAnimator;

import theme.ThemeChangeEvent;

import kotlin.text.StringsKt;

import common.EventBus;
import common.ImageLoader;

import prefs.ThemeStore;

public final class ThemeChangePresenter extends Presenter {

    /**
     * Tag that bind gives, through setFocusTag, to the item of the current theme.
     */
    public final String focusTag;

    public ThemeChangePresenter(String focusTag) {
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.theme_change_view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new ThemeChangeViewHolder(view);
    }

    public final String getFocusTag() {
        return focusTag;
    }

    public final class ThemeChangeViewHolder extends BaseViewHolder {

        public final ImageView thumbImage;

        public final ImageView selectedIcon;
        public final TextView okButton;
        public Subscription themeSubscription;

        public ThemeChangeViewHolder(View view) {
            super(view);
            thumbImage = view.findViewById(R.id.tc_iv_image);
            selectedIcon = view.findViewById(R.id.tc_iv_selected);
            okButton = view.findViewById(R.id.ptv_tv_okbtn);
        }

        @Override
        public void bind(Object data) {
            if (!(data instanceof ThemData)) return;
            themeSubscription = EventBus.INSTANCE.getBus().subscribe(ThemeChangeEvent.class, (event) -> {
                // Only the matching item touches the OK button, hiding it; the others just hide
                // the selected icon and leave their button as it is.
                if (event.getThemeStyle() == ((ThemData) data).getTheme_style()) {
                    if (selectedIcon != null) {
                        selectedIcon.setVisibility(View.VISIBLE);
                    }
                    if (null != okButton) {
                        okButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (selectedIcon != null) {
                        selectedIcon.setVisibility(View.INVISIBLE);
                    }
                }
            });
            this.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
                // The store is read on each focus change, so once an item is selected it stops
                // showing the OK button.
                if (ThemeStore.INSTANCE.get(itemView.getContext()).getThemeStyle() != ((ThemData) data).getTheme_style()) {
                    if (hasFocus) {
                        if (null == okButton) return;
                        okButton.setVisibility(View.VISIBLE);
                    } else {
                        if (null == okButton) return;
                        okButton.setVisibility(View.INVISIBLE);
                    }
                }

            });
            if (ThemeStore.INSTANCE.get(itemView.getContext()).getThemeStyle() != ((ThemData) data).getTheme_style()) {
                if (null != selectedIcon) {
                    selectedIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                if (null != selectedIcon) {
                    selectedIcon.setVisibility(View.VISIBLE);
                }
                // Only the item of the current theme receives the focus tag.
                setFocusTag(itemView, getFocusTag());
            }
            ImageLoader.INSTANCE.load(thumbImage, ((ThemData) data).getThumb_img());
            this.itemView.setOnClickListener(v -> {
                // Clicking the already selected theme does nothing.
                if (ThemeStore.INSTANCE.get(itemView.getContext()).getThemeStyle() != ((ThemData) data).getTheme_style()) {
                    ThemeStore.INSTANCE.get(itemView.getContext()).setThemeStyle(((ThemData) data).getTheme_style());
                    String themeName = ThemeStore.INSTANCE.get(itemView.getContext()).getThemeName();
                    // The change event is only posted while the theme name is null or blank
                    if (themeName != null && !StringsKt.isBlank(themeName)) {
                        return;
                    }
                    EventBus.INSTANCE.getBus().post(new ThemeChangeEvent(((ThemData) data).getTheme_style()));
                }
            });
            if (null != itemView) {
                ExtensionUtilKt.enableFocus(itemView);
            }

        }

        @Override
        public void unbind() {
            EventBus.INSTANCE.getBus().unsubscribe(themeSubscription);
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            ImageLoader.INSTANCE.clear(thumbImage);
            ImageLoader.INSTANCE.clear(selectedIcon);
            if (null != okButton) {
                okButton.setText(null);
            }

        }
    }
}
