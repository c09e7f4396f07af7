/*
 * Binds one collection menu row, either a Favorite or a Play item, to an image, a name and two
 * buttons. The left button opens the item's program through AppNavigator, and the right button
 * hands the whole item to the holder's item click listener. The two buttons share their focus
 * handling: each shows its label and background while either button holds focus. bind sets up the
 * listeners and may request default focus under focusTag, and unbind releases the image and
 * removes those listeners again.
 */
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

    /**
     * Tag passed to requestDefaultFocus whenever a bound item is flagged as default focus; every
     * holder this presenter creates uses the same tag.
     */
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

    /**
     * The left button is labelled from R.string.watch and the right one from R.string.delete, but
     * only while one of them has focus.
     */
    public final class MenuItemHolder extends BaseViewHolder {

        public final TextView leftText;
        public final TextView nameText;
        public final TextView rightText;
        public final ImageView imageView;

        /**
         * Any of these lookups can return null when the layout lacks the id, which is why the text
         * views are checked before every use.
         */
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
            ObjectRef<String> itemId = new ObjectRef<>();
            itemId.element = "";
            ObjectRef<String> itemColumnId = new ObjectRef<>();
            itemColumnId.element = "";
            String itemName = "";
            String itemImg = "";
            boolean isDefaultFocus = false;
            // Favorite rows use the horizontal image and Play rows the vertical one; any other
            // object keeps the empty defaults and never requests default focus.
            if (pos instanceof Favorite) {
                itemId.element = ((Favorite) pos).getId();
                itemName = ((Favorite) pos).getName();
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
            if (leftText != null) {
                // The ids are read from their holders only at click time, so the program is opened
                // by the item's source column id and its own id.
                leftText.setOnClickListener((v) -> openItem(MenuItemHolder.this, itemColumnId, itemId, v));
            }
            if (leftText != null) {
                ExtensionUtilKt.setupClickable(leftText);
            }
            if (rightText != null) {
                // Passes the bound object itself, not its id, so the listener receives the full
                // Favorite or Play.
                rightText.setOnClickListener((v) -> onActionClick(MenuItemHolder.this, pos, v));
            }
            if (rightText != null) {
                ExtensionUtilKt.setupClickable(rightText);
            }
            if (leftText != null) {
                leftText.setOnFocusChangeListener((v, hasFocus) -> onLeftFocusChange(MenuItemHolder.this, v, hasFocus));
            }
            if (rightText != null) {
                rightText.setOnFocusChangeListener((v, hasFocus) -> onRightFocusChange(MenuItemHolder.this, v, hasFocus));
            }
            ImageLoader.INSTANCE.load(imageView, itemImg);
            if (nameText != null) {
                nameText.setText(itemName);
            }
            // The left button is the default focus target, keyed by the presenter's shared tag.
            if (isDefaultFocus) {
                requestDefaultFocus(this.leftText, CollectionMenuDelegate.this.getFocusTag());
            }
        }

        /**
         * The clicked view argument is not used; the context comes from the holder's root view.
         */
        public static void openItem(MenuItemHolder $this, ObjectRef<String> itemColumnId, ObjectRef<String> itemId, View view) {
            Context context = $this.view.getContext();
            AppNavigator.INSTANCE.openProgram(context, itemColumnId.element, itemId.element, null);
        }

        /**
         * Does nothing when no listener has been set on the holder.
         */
        public static void onActionClick(MenuItemHolder $this, Object item, View view) {
            ItemClickListener itemClickListener = $this.getItemClickListener();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }

        // Labels stay visible while either button is focused; cleared once focus leaves both.
        public static void onLeftFocusChange(MenuItemHolder $this, View view, boolean hasFocus) {
            // Example: when the left button loses focus (hasFocus false) while the right one
            // already holds it, the third check is true and both labels stay. Only when neither
            // button has focus does control reach the clearing code below. With no right button
            // present, the labels are never cleared here.
            if (hasFocus || $this.rightText == null || $this.rightText.hasFocus()) {
                $this.leftText.setBackgroundResource(R.drawable.menu_focus_background);
                $this.leftText.setText(FocusAnimator.INSTANCE.getString(R.string.watch));
                if ($this.rightText != null) {
                    $this.rightText.setBackgroundResource(R.drawable.menu_focus_background);
                }
                if ($this.rightText != null) {
                    $this.rightText.setText(FocusAnimator.INSTANCE.getString(R.string.delete));
                    return;
                }
                return;
            }
            $this.leftText.setText(null);
            $this.rightText.setText(null);
            $this.leftText.setBackground(null);
            $this.rightText.setBackground(null);
        }

        public static void onRightFocusChange(MenuItemHolder $this, View view, boolean hasFocus) {
            // Mirror of the left handler: when the right button loses focus, the labels stay if
            // the left one holds focus or is missing. The clearing code is reached only with a
            // non-null left button.
            if (hasFocus || $this.leftText == null || $this.leftText.hasFocus()) {
                if ($this.leftText != null) {
                    $this.leftText.setBackgroundResource(R.drawable.menu_focus_background);
                }
                if ($this.leftText != null) {
                    $this.leftText.setText(FocusAnimator.INSTANCE.getString(R.string.watch));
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

        /**
         * Undoes bind so a recycled holder keeps no image request and no listeners that capture
         * the previous item. Button labels and backgrounds are left as the focus handlers last set
         * them.
         */
        @Override
        public void unbind() {
            ImageLoader.INSTANCE.clear(this.imageView);
            if (nameText != null) {
                nameText.setText(null);
            }
            if (leftText != null) {
                leftText.setOnClickListener(null);
            }
            if (leftText != null) {
                leftText.setOnFocusChangeListener(null);
            }
            if (rightText != null) {
                rightText.setOnClickListener(null);
            }
            if (rightText != null) {
                rightText.setOnFocusChangeListener(null);
            }
        }
    }
}
