/*
 * Renders one entry of a points history list from a PointListItem: its comment, a signed point
 * amount, its last time and an icon chosen by type. A connecting head line is hidden for head
 * items. bind also subscribes to PointUpdateEvent so the entry whose data index matches can take
 * focus. unbind removes the focus listener and the subscription.
 */
package app.ui.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.PointListItem;
import com.syvivel.health.R;

import event.PointUpdateEvent;
import helper.FocusAnimator;
import rx.Subscription;
import util.EventBus;

public final class PointItem extends Presenter {
    /**
     * View holder for point list items.
     * Binds views, applies data, and listens for events.
     */
    public final class PointHolder extends BaseViewHolder {
        public Subscription subscription;
        public PointHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Object item) {
            // Items of any other type leave the view untouched, and no event subscription is made
            // for them.
            if(!(item instanceof PointListItem)) return;

            // Styling
            itemView.setOnFocusChangeListener((view, hasFocus) -> {
                // Handle focus animation
                FocusAnimator.INSTANCE.animateFocus(
                        view,
                        hasFocus,
                        1f,
                        R.drawable.point_item_focus_background,
                        R.color.white90
                );
            });
            ((TextView) itemView.findViewById(R.id.item_point_list_title)).setText(((PointListItem) item).getComment());
            String pointStr;
            // A value that already contains a minus sign is shown as is; otherwise a plus is
            // prefixed, so "10" becomes "+10" and "-5" stays "-5".
            if(((PointListItem) item).getGive_point().contains("-")) pointStr = String.valueOf(((PointListItem) item).getGive_point());
            else pointStr = "+" + ((PointListItem) item).getGive_point();
            ((TextView) itemView.findViewById(R.id.item_point_list_number)).setText(pointStr);
            ((TextView) itemView.findViewById(R.id.item_point_list_date)).setText(((PointListItem) item).getLast_time());
            int icon;
            // Choose the icon by point type
            switch(((PointListItem) item).getType()){
                case"209":
                case"207":
                case"208":
                    icon = R.drawable.ic_shopping;
                    break;
                case"204":
                    icon = R.drawable.ic_calandar;
                    break;
                default:
                    icon = R.drawable.ic_reward;
                    if(((PointListItem) item).getGive_point().contains("-"))icon = R.drawable.ic_shopping;
            }
            ((ImageView) itemView.findViewById(R.id.item_point_list_icon)).setImageResource(icon);
            itemView.findViewById(R.id.item_point_list_head_line).setVisibility(((PointListItem) item).isHead()?View.INVISIBLE:View.VISIBLE);
            // An event whose index equals this item's data index gives the item focus. An event
            // for any other index removes this holder's subscription from the bus, so the holder
            // reacts to no further events until it is bound again.
            subscription = EventBus.Companion.getInstance().subscribe(
                    PointUpdateEvent.class,
                    event -> {
                        if(event.getIndex() == ((PointListItem) item).getDataIndex()) this.itemView.requestFocus();
                        else EventBus.Companion.getInstance().unsubscribe(this.subscription);
                    });
        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            EventBus.Companion.getInstance().unsubscribe(subscription);
        }
    }

    public PointItem() {
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PointHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_point_list;
    }
}
