/*
 * Binds a poster image card for several item kinds, loading the card's image and wiring a click
 * handler chosen by the item's class. bind tests the item against SubscriptionItem, ImageItem,
 * Recommend, Column, Rebo and Detail in turn, and the first match wins. Subscription, recommend,
 * column, rebo and detail clicks navigate through AppNavigator, while ImageItem clicks go to the
 * holder's item click listener. Recommend items marked with is_focus_sub_column subscribe to
 * FocusColumnEvent on the event bus to keep their down-focus target current. unbind must run to
 * drop that subscription, along with the listeners and the image load.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.mvp.data.Column;
import com.selrito.androidtv.mvp.data.Detail;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import analytics.EventParams;

import helper.AppNavigator;
import helper.EventTracker;
import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import dialog.ItemClickListener;

import event.FocusColumnEvent;
import model.ImageItem;
import model.SubscriptionItem;

import rx.Subscription;

import util.EventBus;
import util.ImageLoader;

/**
 * 分类和推荐的通用imageview Presenter
 */
public final class ImageCardPresenter extends Presenter {

    /**
     * Passed to requestDefaultFocus when an ImageItem of type -13 or a Recommend marked as default
     * focus is bound; a null tag skips that request.
     */
    public final String tag;

    // 如果获取焦点的不是adapter中第一个位置，则使用这个选择焦点位置
    public ImageCardPresenter(String tag) {
        this.tag = tag;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ImageCardViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.focus_image_view;
    }

    public final String getTag() {
        return tag;
    }



    public final class ImageCardViewHolder extends BaseViewHolder {

        /**
         * Receives the holder's item click listener on bind and null on unbind.
         */
        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final ImageView imageView;

        /**
         * Set only when a Recommend with is_focus_sub_column is bound; unbind hands it to the
         * event bus to unsubscribe.
         */
        public Subscription presenterListener;

        public ImageCardViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.imageView = view.findViewById(R.id.fiv_iv_image);
            this.parentLayout = view.findViewById(R.id.fiv_parent);
        }


        @Override
        public void bind(Object obj) {
            // Every bound card, whatever its kind, gets the shared focus animation.
            itemView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));

            if (itemView != null) {
                ExtensionUtilKt.enableFocus(itemView);
            }

            if (parentLayout != null) {
                parentLayout.setPresenterListener(getItemClickListener());
            }

            if (obj instanceof SubscriptionItem) {
                //订阅分类
                SubscriptionItem item = (SubscriptionItem) obj;
                // A null image URL falls back to the item's bundled image resource id.
                if (item.getImage() == null) {
                    ImageLoader.INSTANCE.load(imageView, item.getImageRes());
                } else {
                    ImageLoader.INSTANCE.load(imageView, item.getImage());
                }

                itemView.setOnClickListener(v -> onSubscriptionClick(ImageCardViewHolder.this, obj, v));

            } else if (obj instanceof ImageItem) {
                ImageItem item = (ImageItem) obj;
                if (item.getImage() == null) {
                    ImageLoader.INSTANCE.load(imageView, item.getImageRes());
                } else {
                    ImageLoader.INSTANCE.load(imageView, item.getImage());
                }

                // Unlike the other kinds, an ImageItem click does no navigation here; the item
                // goes to the presenter's item click listener instead.
                itemView.setOnClickListener(v -> onItemClick(ImageCardViewHolder.this, obj, v));

                // 类型为 -13 的条目请求默认焦点
                if (item.getType() == -13) {
                    String tag = getTag();
                    if (null != tag) {
                        requestDefaultFocus(itemView, tag);
                    }
                }

            } else if (obj instanceof Recommend) {
                //推荐
                itemView.setOnClickListener(v -> onRecommendClick(ImageCardViewHolder.this, obj, v));

                ImageLoader.INSTANCE.load(imageView, ((Recommend) obj).getItem_img());

                if (((Recommend) obj).is_focus_sub_column()) {
                    //需要改变焦点的Recommend 广播拦截卡片焦点事件
                    itemView.setNextFocusDownId(ProgramListFragment.Companion.getFocusColumnId());

                    //监听焦点事件，更新向下焦点
                    presenterListener = EventBus.Companion.getInstance().subscribe(FocusColumnEvent.class,
                            it -> onFocusDownChanged(ImageCardViewHolder.this, it));
                }

                // This check is independent of the focus-column subscription above, so one
                // Recommend can do both.
                if (((Recommend) obj).isDefaultFocus()) {
                    String tag = getTag();
                    if (null != tag) {
                        requestDefaultFocus(itemView, tag);
                    }
                }

            } else if (obj instanceof Column) {
                //栏目分类
                ImageLoader.INSTANCE.load(imageView, ((Column) obj).getImage());
                itemView.setOnClickListener(v -> onColumnClick(obj, ImageCardViewHolder.this, v));

            } else if (obj instanceof Rebo) {
                //热播推荐
                Rebo rebo = (Rebo) obj;
                // An empty horizontal image string selects the vertical poster; a null horizontal
                // value is not equal to "" and is still loaded as is.
                if (!Intrinsics.areEqual(rebo.getImage_hori(), "")) {
                    // 有横向海报 加载
                    ImageLoader.INSTANCE.load(imageView, rebo.getImage_hori());
                } else {
                    // 加载竖向海报
                    ImageLoader.INSTANCE.load(imageView, rebo.getImage_vert());

                }
                itemView.setOnClickListener(v -> onReboClick(obj, ImageCardViewHolder.this, v));
            } else if (obj instanceof Detail) {
                //通过detail跳转
                ImageLoader.INSTANCE.load(imageView, ((Detail) obj).getItem_img());
                itemView.setOnClickListener(v -> onDetailClick(ImageCardViewHolder.this, obj, v));
            }
        }

        /**
         * Clears everything bind may have set, so a recycled holder keeps no handlers and no
         * pending image from its previous item.
         */
        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);

            itemView.setOnClickListener(null);

            if (parentLayout != null) {
                parentLayout.setPresenterListener(null);
            }
            ImageLoader.INSTANCE.clear(imageView);

            EventBus.Companion.getInstance().unsubscribe(presenterListener);
        }


        /**
         * 栏目点击监听事件
         */
        public static final void onColumnClick(Object obj, ImageCardViewHolder holder, View it) {
            // These static handlers take the holder explicitly, and checkNotNullParameter throws
            // if it is null.
            Intrinsics.checkNotNullParameter(holder, "this$0");
            String id = ((Column) obj).getColumn_id();
            String parent_ids = ((Column) obj).getParent_ids();
            // The click is tracked with the column's event name before any navigation, for every
            // id including "0".
            EventTracker.INSTANCE.track(it.getContext(),
                    ((Column) obj).getUmeng_event(), EventParams.INSTANCE.forColumn(id));
            // An id of "0" opens home. Otherwise, a null or blank parent_ids opens the column list
            // for the id, and any other parent_ids opens the column under it. For example, id "12"
            // with parent_ids "" calls openColumnList(context, "12", null).
            if (Intrinsics.areEqual(id, "0")) {
                AppNavigator navigator = AppNavigator.INSTANCE;
                Context context = it.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "it.context");
                navigator.openHome(context);
            } else {
                if (parent_ids == null || StringsKt.isBlank(parent_ids)) {
                    //一级栏目直接跳二级
                    AppNavigator navigator = AppNavigator.INSTANCE;
                    Context context = holder.itemView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "view.context");
                    navigator.openColumnList(context, id, null);
                    return;
                }

                AppNavigator navigator = AppNavigator.INSTANCE;
                Context context = holder.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "view.context");
                navigator.openColumn(context, parent_ids, id);
            }
        }



        /**
         * 默认item click 将当前数据交给presenter监听
         */
        public static final void onItemClick(ImageCardViewHolder holder, Object obj, View it) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            // If no listener is set, the click is dropped without effect.
            ItemClickListener presenterListener = holder.getItemClickListener();
            if (presenterListener != null) {
                presenterListener.onItemClick(obj);
            }
        }



        /**
         * Shared by every card kind; the focus visual depends only on the view and its focus flag.
         */
        public static final void onFocusChange(View view, boolean hasFocus) {
            FocusAnimator.INSTANCE.animateFocus(view, hasFocus);
        }

        /**
         * 热播推荐Rebo点击响应事件
         */
        public static final void onReboClick(Object obj, ImageCardViewHolder holder, View it) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Rebo rebo = (Rebo) obj;
            // A program id of "0" opens the rebo screen instead of a program. Any other id goes to
            // openProgram with only the program id filled and the other arguments null.
            if (Intrinsics.areEqual(rebo.getProgram_id(), "0")) {
                AppNavigator navigator = AppNavigator.INSTANCE;
                Context context = holder.itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "view.context");
                navigator.openRebo(context);
                return;
            }

            AppNavigator navigator = AppNavigator.INSTANCE;
            Context context = holder.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            navigator.openProgram(context, null, rebo.getProgram_id(), null);

        }

        /**
         * Detail点击响应事件
         */
        public static final void onDetailClick(ImageCardViewHolder holder, Object obj, View it) {
            // The detail, subscription and recommend handlers pass the whole item to the
            // navigator, casting obj to the class that bind already checked.
            Intrinsics.checkNotNullParameter(holder, "this$0");
            AppNavigator navigator = AppNavigator.INSTANCE;
            Context context = holder.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            navigator.openDetail(context, (Detail) obj);
        }

        /**
         * 订阅点击响应事件
         */
        public static final void onSubscriptionClick(ImageCardViewHolder holder, Object obj, View it) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            AppNavigator navigator = AppNavigator.INSTANCE;
            Context context = holder.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            navigator.openSubscription(context, (SubscriptionItem) obj);
        }

        /**
         * 推荐点击响应事件
         */
        public static final void onRecommendClick(ImageCardViewHolder holder, Object obj, View it) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            AppNavigator navigator = AppNavigator.INSTANCE;
            Context context = holder.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            navigator.openRecommend(context, (Recommend) obj);
        }



        /**
         * Runs for each FocusColumnEvent while the subscription lives, replacing the down target
         * set from ProgramListFragment in bind with the event's id.
         */
        public static final void onFocusDownChanged(ImageCardViewHolder holder, FocusColumnEvent event) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            holder.itemView.setNextFocusDownId(event.getNextFocusId());
        }

    }
}
