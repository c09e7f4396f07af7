/*
 * Presents a user card tile in a list: the presenter supplies the layout and the view holder, and
 * the holder fills the card image, status badge, expiry text and action button from a UserCard.
 * Binding also subscribes to CardUpdate events on the shared event bus. A matching update copies
 * the used and overtime flags into the bound card and redraws it through bindCard. A card counts
 * as unavailable when its used flag is "1" or it is overtime, and that one test gates the click,
 * the focus styling and the grayscale look. unbind clears listeners, images and text and drops the
 * subscription, so it should run before a holder is rebound.
 */
package app.ui.presenter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.App;
import com.selrito.androidtv.mvp.data.UserCard;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import rx.Subscription;

import dialog.ItemClickListener;

import helper.FocusAnimator;

import model.CardUpdate;

import util.EventBus;
import util.ImageLoader;

public final class CardListPresenter extends Presenter {


    @Override
    public int getLayoutId() {
        return R.layout.card_list_cards_view;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new CardListViewHolder(view);
    }

    /**
     * Holds the views of one card tile plus the live event subscription for the card currently
     * bound.
     */
    public static final class CardListViewHolder extends BaseViewHolder {

        public final ImageView cardImage;
        public final ImageView statusIcon;
        public final TextView timeText;

        public final TextView actionButton;
        public Subscription cardSubscription;

        public CardListViewHolder(View view) {
            super(view);
            this.cardImage = view.findViewById(R.id.clc_iv_bg);
            this.statusIcon = view.findViewById(R.id.clc_iv_status);
            this.timeText = view.findViewById(R.id.clc_tv_time);
            this.actionButton = view.findViewById(R.id.clci_tv_btn);
        }

        @Override
        public void bind(Object data) {
            if (data instanceof UserCard) {
                // Updates are matched by card number, so an update for another card leaves this
                // tile alone. On a match the flags are written into the bound object itself, and
                // the click and focus listeners read that same object, so they see the new state
                // as well.
                cardSubscription = EventBus.Companion.getInstance().subscribe(CardUpdate.class, cardUpdate -> {
                    if (cardUpdate.getCard().getNumber() == ((UserCard) data).getNumber()) {
                        ((UserCard) data).set_used(cardUpdate.getCard().is_used());
                        ((UserCard) data).setOver_time(cardUpdate.getCard().getOver_time());
                        bindCard((UserCard) data);
                    }
                });
                // Draws the initial state right away, because the subscription only redraws on
                // later updates.
                bindCard((UserCard) data);
                this.itemView.setOnClickListener(v -> {
                    // Unavailable cards swallow the click, so the item click listener never
                    // receives a used or overtime card.
                    if ("1".equals(((UserCard) data).is_used()) || ((UserCard) data).getOver_time()) {
                        return;
                    }
                    ItemClickListener listener = getItemClickListener();
                    if (null != listener) {
                        listener.onItemClick(data);
                    }
                });
                if (null != itemView) {
                    ExtensionUtilKt.enableFocus(itemView);
                }
            }


            // Installed for every item, not only UserCard, so focus animation runs for any bound
            // data. The button styling below applies only to available cards.
            this.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
                if (data instanceof UserCard) {
                    if ("1".equals(((UserCard) data).is_used()) || ((UserCard) data).getOver_time()) {
                        return;
                    }
                    if (hasFocus) {
                        if (null != actionButton) {
                            actionButton.setBackgroundResource(R.drawable.card_list_ljsy_btn_background_yellow);
                        }
                        // Context.getColor needs API 23 (M), so older devices get the yellow
                        // background but keep the previous text color.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
                        if (null == actionButton) return;
                        actionButton.setTextColor(App.INSTANCE.getAppContext().getColor(R.color.black));
                    } else {
                        if (null != actionButton) {
                            actionButton.setBackgroundResource(R.drawable.card_list_ljsy_btn_background_white);
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
                        if (null == actionButton) return;
                        actionButton.setTextColor(App.INSTANCE.getAppContext().getColor(R.color.green));
                    }
                }

            });


        }

        /**
         * Reverses bind: detaches both listeners, clears the loaded images and texts, and
         * unsubscribes so card updates stop reaching a recycled holder.
         */
        @Override
        public void unbind() {

            itemView.setOnFocusChangeListener(null);
            this.itemView.setOnClickListener(null);
            ImageLoader.INSTANCE.clear(cardImage);
            ImageLoader.INSTANCE.clear(statusIcon);
            if (null != timeText) {
                timeText.setText(null);
            }
            if (null != actionButton) {
                actionButton.setText(null);
            }
            EventBus.Companion.getInstance().unsubscribe(cardSubscription);
        }

        /**
         * Renders a card from its current flags. For example, used "1" shows the used badge, while
         * used not "1" with overtime true shows the overtime badge; either way the image goes
         * grayscale and the button text turns gray. Otherwise the filter is cleared and the badge
         * hidden, which matters because a recycled view may still carry an earlier card's look.
         */
        public final void bindCard(UserCard data) {
            ImageLoader.INSTANCE.load(cardImage, data.getImage());
            if ("1".equals(data.is_used()) || data.getOver_time()) {
                if ("1".equals(data.is_used())) {
                    if (null != statusIcon) {
                        statusIcon.setImageResource(R.drawable.card_list_used);
                    }
                } else {
                    if (null != statusIcon) {
                        statusIcon.setImageResource(R.drawable.card_list_overtime);
                    }
                }
                if (null != statusIcon) {
                    statusIcon.setVisibility(View.VISIBLE);
                }
                if (null != actionButton) {
                    actionButton.setText("不可用");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (null != actionButton) {
                        actionButton.setTextColor(App.INSTANCE.getAppContext().getColor(R.color.gray));
                    }
                }
                // Saturation 0 turns the card image to grayscale.
                ColorMatrix colormatrix = new ColorMatrix();
                colormatrix.setSaturation(0);

                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colormatrix);
                if (null != cardImage) {
                    cardImage.setColorFilter(colorFilter);
                }

            } else {
                if (null != cardImage) {
                    cardImage.clearColorFilter();
                }
                if (null != statusIcon) {
                    statusIcon.setVisibility(View.GONE);
                }
                if (null != actionButton) {
                    actionButton.setText("立即使用");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (null != actionButton) {
                        actionButton.setTextColor(App.INSTANCE.getAppContext().getColor(R.color.green));
                    }
                }
            }
            // The expiry line is written in both states.
            if (null != timeText) {
                timeText.setText("使用期限：" + data.getTime_finish());
            }
        }
    }
}
