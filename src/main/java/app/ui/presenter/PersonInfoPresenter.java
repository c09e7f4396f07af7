/*
 * Fills a user profile card from a UserInfo item, preferring a nickname and head portrait stored
 * locally in PointsStore over those in the item. bind wires the focus animation, a click that
 * opens the profile screen, and two EventBus subscriptions: a login focus event pulls focus onto
 * the card, and a head portrait event rewrites the item and redraws it through updateInfo. unbind
 * must run before the holder is reused, because it clears the views and cancels both subscriptions
 * that bind stored in fields.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import rx.Subscription;

import event.HeadPortraitEvent;
import event.LoginFocusEvent;

import helper.AppNavigator;
import helper.EventTracker;
import helper.FocusAnimator;
import helper.TextFormatter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import store.PointsStore;

import util.EventBus;
import util.ImageLoader;

public final class PersonInfoPresenter extends Presenter {

    public final class PersonInfoViewHolder extends BaseViewHolder {
        /**
         * Set by bind from the LoginFocusEvent subscription and cancelled in unbind.
         */
        public Subscription refreshSubscription;
        public final ListenerFocusLineFeedFrameLayout container;
        public final ImageView headImage;
        public final TextView accountText;
        public final TextView nameText;
        public final TextView levelText;
        public final ImageView label1Image;
        public final ImageView label2Image;
        public final ImageView label3Image;
        /**
         * Set by bind from the HeadPortraitEvent subscription; unbind passes it back to
         * EventBus.unsubscribe.
         */
        public Subscription headPortraitSubscription;

        public PersonInfoViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.container = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.person_info_parent);
            this.headImage = (ImageView) view.findViewById(R.id.person_info_head);
            this.nameText = (TextView) view.findViewById(R.id.person_info_name);
            this.accountText = (TextView) view.findViewById(R.id.person_info_account);
            this.levelText = (TextView) view.findViewById(R.id.person_info_level);
            this.label1Image = (ImageView) view.findViewById(R.id.il_iv_label1);
            this.label2Image = (ImageView) view.findViewById(R.id.il_iv_label2);
            this.label3Image = (ImageView) view.findViewById(R.id.il_iv_label3);
        }

        public static final void onFocusChange(View view, boolean hasFocus) {
            FocusAnimator.INSTANCE.animateFocus(view, hasFocus);
        }

        /**
         * Any LoginFocusEvent moves focus to this card; the event's contents are not read.
         */
        public static final void onLoginFocus(PersonInfoViewHolder this$0, LoginFocusEvent loginFocusEvent) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            if (this$0.itemView != null) {
                this$0.itemView.requestFocus();
            }
        }

        /**
         * Records the entry with EventTracker before opening the profile screen from the card's
         * own context.
         */
        public static final void onClick(PersonInfoViewHolder this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            EventTracker.INSTANCE.track(this$0.itemView.getContext(), "person_info", "个人信息入口");
            AppNavigator appNavigator = AppNavigator.INSTANCE;
            Context context = this$0.itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            appNavigator.openPersonInfo(context);
        }

        /**
         * The cast holds because bind only subscribes after its instanceof check. The new portrait
         * is written into the item itself, but updateInfo still shows a non-blank locally stored
         * portrait first. So the event's value only appears when no portrait is stored locally.
         */
        public static final void onHeadPortraitChange(Object obj, PersonInfoViewHolder this$0, HeadPortraitEvent headPortraitEvent) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            ((UserInfo) obj).setHead_portrait(headPortraitEvent.getHeadPortrait());
            this$0.updateInfo((UserInfo) obj);
        }

        @Override
        public void bind(final Object item) {
            // Items of any other type return before anything is wired or drawn.
            if (!(item instanceof UserInfo))
                return;

            if (this.container != null) {
                this.container.setPresenterListener(getItemClickListener());
            }
            this.itemView.setOnFocusChangeListener((view, hasFocus) -> onFocusChange(view, hasFocus));

            this.refreshSubscription = EventBus.Companion.getInstance().subscribe(LoginFocusEvent.class, (event) -> onLoginFocus(PersonInfoViewHolder.this, event));

            updateInfo((UserInfo) item);

            // Uses the focus tag passed to the presenter's constructor, shared by every card this
            // presenter binds.
            requestDefaultFocus(this.itemView, PersonInfoPresenter.this.getFocusTag());

            this.itemView.setOnClickListener(v -> onClick(this, v));

            ExtensionUtilKt.setupClickable(this.itemView);

            // Captures the bound item, so a later portrait event updates whichever UserInfo was
            // bound when this subscription was made.
            this.headPortraitSubscription = EventBus.Companion.getInstance().subscribe(HeadPortraitEvent.class, (event) -> onHeadPortraitChange(item, this, event));
        }

        /**
         * Undoes bind so a reused holder shows nothing from its previous item and no longer
         * receives either bus event.
         */
        @Override
        public void unbind() {
            this.itemView.setOnFocusChangeListener(null);
            this.itemView.setOnClickListener(null);

            ImageLoader imageLoader = ImageLoader.INSTANCE;
            imageLoader.clear(this.headImage);

            if (this.nameText != null) {
                this.nameText.setText(null);
            }

            if (this.accountText != null) {
                this.accountText.setText(null);
            }

            if (this.levelText != null) {
                this.levelText.setText(null);
            }

            imageLoader.clear(this.label1Image);
            imageLoader.clear(this.label2Image);
            imageLoader.clear(this.label3Image);

            EventBus.Companion.getInstance().unsubscribe(this.headPortraitSubscription);
            if (this.refreshSubscription != null) {
                this.refreshSubscription.unsubscribe();
            }
        }

        /**
         * Builds each line as a string resource prefix plus a value. For example, a stored
         * nickname "Ann" gives the nickname prefix followed by Ann, while a null or blank stored
         * nickname such as "  " falls back to the item's nick name.
         */
        public final void updateInfo(UserInfo userInfo) {
            String nameLine;
            PointsStore.Companion userSessionProvider = PointsStore.Companion;
            // A locally stored nickname takes precedence over the one in the user info
            String nickname = userSessionProvider.getInstance(this.itemView.getContext()).getNickname();
            if (nickname == null || StringsKt.isBlank(nickname)) {
                nameLine = this.itemView.getContext().getString(R.string.person_nickname) + userInfo.getNick_name();
                if (this.nameText != null) {
                    this.nameText.setText(nameLine);
                }
            } else {
                nameLine = this.itemView.getContext().getString(R.string.person_nickname) + nickname;
                if (this.nameText != null) {
                    this.nameText.setText(nameLine);
                }
            }
            // The user name is shown only after passing through AccountMasker.mask, not raw.
            String accountLine = this.itemView.getContext().getString(R.string.person_account) + TextFormatter.AccountMasker.mask(userInfo.getUser_name());
            if (this.accountText != null) {
                this.accountText.setText(accountLine);
            }

            if (this.levelText != null) {
                this.levelText.setText(userInfo.getLevel());
            }

            // A locally stored head portrait takes precedence over the one in the user info
            String headPortrait = userSessionProvider.getInstance(this.itemView.getContext()).getHeadPortrait();
            // Same rule as the nickname: only a null or blank stored portrait lets the item's own
            // portrait load.
            if (headPortrait == null || StringsKt.isBlank(headPortrait)) {
                ImageLoader.INSTANCE.loadHeadPortrait(this.headImage, userInfo.getHead_portrait());
            } else {
                ImageLoader.INSTANCE.loadHeadPortrait(this.headImage, headPortrait);
            }

            // The three label views are handed to the base class helper together with the item's
            // label image list.
            loadLabelImages(userInfo.getLabel_images(), this.label1Image, this.label2Image, this.label3Image);
        }
    }

    public final String focusTag;

    /**
     * The focus tag must be non-null; it is passed to requestDefaultFocus for each bound card.
     */
    public PersonInfoPresenter(String str) {
        Intrinsics.checkNotNullParameter(str, "focusTag");
        this.focusTag = str;
    }

    public final String getFocusTag() {
        return this.focusTag;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new PersonInfoViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.person_info_view;
    }
}
