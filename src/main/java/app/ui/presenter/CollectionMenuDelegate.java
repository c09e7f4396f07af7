package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import helper.AppNavigator;
import helper.FocusAnimator;
import kotlin.jvm.internal.Ref.ObjectRef;
import dialog.ItemClickListener;
import util.ImageLoader;

public final class CollectionMenuDelegate extends Presenter {

    public final String focusTag;

    public CollectionMenuDelegate(String focusTag) {
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.course_collection_menu_view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new MenuItemHolder(view);
    }

    public final String getFocusTag() {
        return focusTag;
    }

    public final class MenuItemHolder extends BaseViewHolder {

        public final TextView leftText;
        public final TextView nameText;
        public final TextView rightText;
        public final ImageView imageView;

        public MenuItemHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ccm_iv_image);
            nameText = view.findViewById(R.id.ccm_tv_name);
            leftText = view.findViewById(R.id.ccm_tv_left);
            rightText = view.findViewById(R.id.ccm_tv_right);
        }

        @Override
        public void bind(Object pos) {
            // Ids sit in ObjectRef holders that the click lambda captures, and are read as Strings
            // only when the click happens.
            ObjectRef itemId = new ObjectRef();
            itemId.element = "";
            ObjectRef itemColumnId = new ObjectRef();
            itemColumnId.element = "";
            String itemName = "";
            String itemImg = "";
            boolean isDefaultFocus = false;
            // Only Favorite and Play are recognised. Any other item leaves the ids, name and image
            // empty and never requests default focus.
            if (pos instanceof Favorite) {
                itemId.element = ((Favorite) pos).getId();
                itemName = ((Favorite) pos).getName();
                // Favorites use the horizontal image and plays the vertical one.
                itemImg = ((Favorite) pos).getImage_hori();
                itemColumnId.element = ((Favorite) pos).getFrom_column_id();
                isDefaultFocus = ((Favorite) pos).isDefaultFocus();
            } else if (pos instanceof Play) {
                itemId.element = ((Play) pos).getId();
                itemName = ((Play) pos).getName();
                itemImg = ((Play) pos).getImage_vert();
                itemColumnId.element = ((Play) pos).getFrom_column_id();
                isDefaultFocus = ((Play) pos).isDefaultFocus();
            }
            TextView textView = this.leftText;
            if (textView != null) {
                // The left button opens the item, while the right one hands the whole item to the
                // click listener.
                textView.setOnClickListener((v) -> openItem(MenuItemHolder.this, itemColumnId, itemId, v));
            }
            TextView textView2 = this.leftText;
            if (textView2 != null) {
                ExtensionUtilKt.setupClickable(textView2);
            }
            TextView textView3 = this.rightText;
            if (textView3 != null) {
                textView3.setOnClickListener((v) -> onActionClick(MenuItemHolder.this, pos, v));
            }
            TextView textView4 = this.rightText;
            if (textView4 != null) {
                ExtensionUtilKt.setupClickable(textView4);
            }
            TextView textView5 = this.leftText;
            if (textView5 != null) {
                textView5.setOnFocusChangeListener((v, hasFocus) -> onLeftFocusChange(MenuItemHolder.this, v, hasFocus));
            }
            TextView textView6 = this.rightText;
            if (textView6 != null) {
                textView6.setOnFocusChangeListener((v, hasFocus) -> onRightFocusChange(MenuItemHolder.this, v, hasFocus));
            }
            ImageLoader.INSTANCE.load(imageView, itemImg);
            TextView textView7 = this.nameText;
            if (textView7 != null) {
                textView7.setText(itemName);
            }
            // Focus goes to the left button, using the tag given to this presenter.
            if (isDefaultFocus) {
                requestDefaultFocus(this.leftText, CollectionMenuDelegate.this.getFocusTag());
            }
        }

        /**
         * Column id is passed before item id.
         */
        public static void openItem(MenuItemHolder $this, ObjectRef itemColumnId, ObjectRef itemId, View view) {
            Context context = $this.view.getContext();
            AppNavigator.INSTANCE.openProgram(context, (String) itemColumnId.element, (String) itemId.element, null);
        }

        /**
         * A click with no listener set is ignored.
         */
        public static void onActionClick(MenuItemHolder $this, Object item, View view) {
            ItemClickListener itemClickListener = $this.getItemClickListener();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }

        // Labels stay visible while either button is focused; cleared once focus leaves both.
        public static void onLeftFocusChange(MenuItemHolder $this, View view, boolean hasFocus) {
            // Labels and backgrounds stay on while the other button still holds focus, so moving
            // between the two keeps them shown. If rightText is absent this branch is always taken
            // and nothing is ever cleared.
            if (hasFocus || $this.rightText == null || $this.rightText.hasFocus()) {
                $this.leftText.setBackgroundResource(R.drawable.menu_focus_background);
                TextView textView = $this.leftText;
                textView.setText(FocusAnimator.INSTANCE.getString(R.string.watch));
                TextView textView2 = $this.rightText;
                if (textView2 != null) {
                    textView2.setBackgroundResource(R.drawable.menu_focus_background);
                }
                TextView textView3 = $this.rightText;
                if (textView3 != null) {
                    textView3.setText(FocusAnimator.INSTANCE.getString(R.string.delete));
                    return;
                }
                return;
            }
            // Reached only when rightText exists and neither button has focus, so both views can
            // be dereferenced here.
            $this.leftText.setText(null);
            $this.rightText.setText(null);
            $this.leftText.setBackground(null);
            $this.rightText.setBackground(null);
        }

        public static void onRightFocusChange(MenuItemHolder $this, View view, boolean hasFocus) {
            // Mirror of onLeftFocusChange. With no leftText the labels are never cleared;
            // rightText exists because this listener is only set on it.
            if (hasFocus || $this.leftText == null || $this.leftText.hasFocus()) {
                TextView textView = $this.leftText;
                if (textView != null) {
                    textView.setBackgroundResource(R.drawable.menu_focus_background);
                }
                TextView textView2 = $this.leftText;
                if (textView2 != null) {
                    textView2.setText(FocusAnimator.INSTANCE.getString(R.string.watch));
                }
                $this.rightText.setBackgroundResource(R.drawable.menu_focus_background);
                $this.rightText.setText(FocusAnimator.INSTANCE.getString(R.string.delete));
                return;
            }
            $this.leftText.setText(null);
            $this.rightText.setText(null);
            $this.leftText.setBackground(null);
            $this.rightText.setBackground(null);
        }

        @Override
        public void unbind() {
            // Listeners are detached so a recycled view does not act on its previous item.
            ImageLoader.INSTANCE.clear(this.imageView);
            TextView textView = this.nameText;
            if (textView != null) {
                textView.setText(null);
            }
            TextView textView2 = this.leftText;
            if (textView2 != null) {
                textView2.setOnClickListener(null);
            }
            TextView textView3 = this.leftText;
            if (textView3 != null) {
                textView3.setOnFocusChangeListener(null);
            }
            TextView textView4 = this.rightText;
            if (textView4 != null) {
                textView4.setOnClickListener(null);
            }
            TextView textView5 = this.rightText;
            if (textView5 != null) {
                textView5.setOnFocusChangeListener(null);
            }
        }
    }
}
