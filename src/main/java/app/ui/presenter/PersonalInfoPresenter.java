/*
 * Binds a user profile card from a UserInfo: avatar and nickname prefer the values held by
 * PointsStore, the user name is masked, and label images and level are filled in. bind also wires
 * click listeners for the nickname and phone buttons, logout and six preset header frames, and
 * subscribes to HeadPortraitEvent so later avatar changes reload the image; unbind clears images
 * and texts and ends that subscription. Header clicks go through selectHeader and focus changes
 * through applyHeaderFocus, which both test head_portrait for the header's index pattern.
 */
package app.ui.presenter;

import kotlin.text.StringsKt;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import helper.EventTracker;
import helper.FocusAnimator;
import helper.Navigator;
import helper.TextFormatter;

import channel.ChannelSelector;

import dialog.ItemClickListener;

import event.HeadPortraitEvent;

import rx.Subscription;

import util.EventBus;
import util.ImageLoader;
import util.Logger;

import store.PointsStore;

public final class PersonalInfoPresenter extends Presenter {

    /**
     * Each personal_info_view is wrapped in a PersonalInfoViewHolder, which looks up all its child
     * views once in its constructor.
     */
    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new PersonalInfoViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_info_view;
    }


    /**
     * Non-static inner class, so each holder keeps a reference to the PersonalInfoPresenter that
     * created it.
     */
    public final class PersonalInfoViewHolder extends BaseViewHolder {
        /**
         * Set by each bind of a UserInfo and passed to EventBus unsubscribe in unbind; it stays
         * null until the first such bind.
         */
        public Subscription subscription;
        /**
         * Shows the avatar; bind loads it, each HeadPortraitEvent reloads it, and unbind clears it
         * through ImageLoader.
         */
        public final ImageView headImage;
        public final TextView nickNameText;
        /**
         * Opens the nickname page when clicked; it stays hidden while the resolved channel's
         * getHidePhoneLcn is true.
         */
        public final TextView nickNameButton;
        public final TextView nameText;
        /**
         * Opens the phone page when clicked; hidden under the same getHidePhoneLcn rule as the
         * nickname button.
         */
        public final TextView nameButton;
        public final TextView levelText;
        /**
         * Three label slots, passed together with the UserInfo label_images to loadLabelImages.
         */
        public final ImageView labelImage1;
        public final ImageView labelImage2;
        public final ImageView labelImage3;
        public final TextView logoutText;
        /**
         * Markers for the six preset headers, paired by index with headerFrame1 to headerFrame6;
         * applyHeaderFocus and selectHeader switch their visibility.
         */
        public final TextView headerText1;
        public final TextView headerText2;
        public final TextView headerText3;
        public final TextView headerText4;
        public final TextView headerText5;
        public final TextView headerText6;
        /**
         * Focusable containers for the six preset headers; each gets a click listener that calls
         * selectHeader and a focus listener that calls applyHeaderFocus with its own index from 1
         * to 6.
         */
        public final FrameLayout headerFrame1;
        public final FrameLayout headerFrame2;
        public final FrameLayout headerFrame3;
        public final FrameLayout headerFrame4;
        public final FrameLayout headerFrame5;
        public final FrameLayout headerFrame6;

        /**
         * Looks up each child once; findViewById returns null for an id the layout lacks, which is
         * why bind and unbind check most of these fields for null.
         */
        public PersonalInfoViewHolder(View view) {
            super(view);
            this.headImage = (ImageView) view.findViewById(R.id.piv_iv_head);
            this.nickNameText = (TextView) view.findViewById(R.id.piv_tv_nick_name);
            this.nickNameButton = (TextView) view.findViewById(R.id.piv_tv_nick_btn);
            this.nameText = (TextView) view.findViewById(R.id.piv_tv_name);
            this.nameButton = (TextView) view.findViewById(R.id.piv_tv_name_btn);
            this.levelText = (TextView) view.findViewById(R.id.piv_tv_level);
            this.labelImage1 = (ImageView) view.findViewById(R.id.il_iv_label1);
            this.labelImage2 = (ImageView) view.findViewById(R.id.il_iv_label2);
            this.labelImage3 = (ImageView) view.findViewById(R.id.il_iv_label3);
            this.logoutText = (TextView) view.findViewById(R.id.piv_tv_logout);
            this.headerText1 = (TextView) view.findViewById(R.id.header1);
            this.headerText2 = (TextView) view.findViewById(R.id.header2);
            this.headerText3 = (TextView) view.findViewById(R.id.header3);
            this.headerText4 = (TextView) view.findViewById(R.id.header4);
            this.headerText5 = (TextView) view.findViewById(R.id.header5);
            this.headerText6 = (TextView) view.findViewById(R.id.header6);
            this.headerFrame1 = (FrameLayout) view.findViewById(R.id.r_header1);
            this.headerFrame2 = (FrameLayout) view.findViewById(R.id.r_header2);
            this.headerFrame3 = (FrameLayout) view.findViewById(R.id.r_header3);
            this.headerFrame4 = (FrameLayout) view.findViewById(R.id.r_header4);
            this.headerFrame5 = (FrameLayout) view.findViewById(R.id.r_header5);
            this.headerFrame6 = (FrameLayout) view.findViewById(R.id.r_header6);
        }


        @Override
        public void bind(Object item) {
            // Checked before the item type, so both bind buttons hide even when the item is not a
            // UserInfo. The later show calls repeat the check, so a hidden button is not shown
            // again.
            if (ChannelSelector.INSTANCE.resolveChannel().getHidePhoneLcn()) {
                if (nickNameButton != null) {
                    ExtensionUtilKt.hide(nickNameButton);
                }

                if (nameButton != null) {
                    ExtensionUtilKt.hide(nameButton);
                }

            }
            if (item instanceof UserInfo) {
                // PointsStore is reached through getInstance with the item view's context each
                // time a value is read, once for the avatar and once for the nickname.
                var pointsStore = PointsStore.Companion;
                // A session avatar takes precedence. The UserInfo head_portrait is used only when
                // that avatar is null or blank.
                String avatar = pointsStore.getInstance(itemView.getContext()).getHeadPortrait();
                boolean useDefaultHead = avatar == null || StringsKt.isBlank(avatar);

                if (useDefaultHead) {
                    ImageLoader.INSTANCE.load(headImage, ((UserInfo) item).getHead_portrait());
                } else {
                    ImageLoader.INSTANCE.load(headImage, avatar);
                }

                UserInfo info = (UserInfo) item;
                // The three slots are filled by loadLabelImages from the label_images value;
                // unbind clears all three.
                loadLabelImages(info.getLabel_images(), labelImage1, labelImage2, labelImage3);
                // The nickname follows the same precedence: the session value wins unless it is
                // null or blank.
                String nickName = pointsStore.getInstance(itemView.getContext()).getNickname();
                boolean useDefaultNick = false;
                if (nickName == null || StringsKt.isBlank(nickName)) {
                    useDefaultNick = true;
                }

                if (useDefaultNick) {
                    if (nickNameText != null) {
                        nickNameText.setText(info.getNick_name());
                    }
                } else if (nickNameText != null) {
                    nickNameText.setText(nickName);
                }

                if (nameText != null) {
                    // The user name is shown only in the form returned by AccountMasker.mask,
                    // never as the raw value.
                    nameText.setText(TextFormatter.AccountMasker.mask(info.getUser_name()));
                }

                if (levelText != null) {
                    levelText.setText(info.getLevel());
                }
                // Subscribed after the first avatar load, so a later HeadPortraitEvent overrides
                // it by loading the event's head portrait straight into headImage without another
                // bind; unbind ends this subscription.
                subscription = EventBus.Companion.getInstance()
                    .subscribe(HeadPortraitEvent.class, event -> {
                        ImageLoader.INSTANCE.load(headImage, event.getHeadPortrait());
                    });
                // The button and marker labels are the layout's; unbind clears them, so they are set
                // again here.
                if (nickNameButton != null) {
                    nickNameButton.setText(R.string.d_bind_nickname);
                    // On click, opens a page with 0 and the same string resource the button shows,
                    // then records a personal_info event labelled with that string's text as
                    // resolved through FocusAnimator.
                    nickNameButton.setOnClickListener(view -> {
                        final Context context = itemView.getContext();
                        Navigator.INSTANCE.openPage(context, 0, R.string.d_bind_nickname);
                        EventTracker.INSTANCE.track(view.getContext(), "personal_info", 
                            FocusAnimator.INSTANCE.getString(R.string.d_bind_nickname));
                    });
                }

                // Shown only when the channel does not hide phone entries; otherwise the hide done
                // at the start of bind stands.
                if (nickNameButton != null && !ChannelSelector.INSTANCE.resolveChannel().getHidePhoneLcn()) {
                    ExtensionUtilKt.show(nickNameButton);
                }

                if (nameButton != null) {
                    nameButton.setText(R.string.d_bind_phone);
                    // Same flow as the nickname button, with the phone binding string used for
                    // both the page and the event label.
                    nameButton.setOnClickListener(view -> {
                        final Context context = itemView.getContext();
                        Navigator.INSTANCE.openPage(context, 0, R.string.d_bind_phone);
                        EventTracker.INSTANCE.track(view.getContext(), "personal_info", 
                            FocusAnimator.INSTANCE.getString(R.string.d_bind_phone));
                    });
                }

                if (nameButton != null && !ChannelSelector.INSTANCE.resolveChannel().getHidePhoneLcn()) {
                    ExtensionUtilKt.show(nameButton);
                }

                if (logoutText != null) {
                    logoutText.setText(R.string.person_logout);
                    // Updates FocusAnimator state with reset(false) and setLogoutState(true),
                    // records the event, and only then hands "logout" to the item click listener.
                    logoutText.setOnClickListener(view -> {
                        FocusAnimator focusAnimator = FocusAnimator.INSTANCE;
                        focusAnimator.reset(false);
                        focusAnimator.setLogoutState(true);
                        EventTracker.INSTANCE.track(view.getContext(), "personal_info", 
                            focusAnimator.getString(R.string.person_logout));
                        ItemClickListener listener = getItemClickListener();
                        if (listener != null) {
                            // The same listener receives the String "logout" here and a UserInfo
                            // from selectHeader, so it has to tell them apart by type.
                            listener.onItemClick("logout");
                        }
                    });
                }

                if (logoutText != null) {
                    ExtensionUtilKt.show(logoutText);
                }

                // All six markers get the edit_head text; whether each one is seen is left to
                // applyHeaderFocus and selectHeader.
                for (TextView headerText : new TextView[]{headerText1, headerText2, headerText3, headerText4, headerText5, headerText6}) {
                    if (headerText != null) {
                        headerText.setText(R.string.edit_head);
                    }
                }
                if (headerFrame1 != null) {
                    // The event is recorded even when selectHeader does nothing because header 1
                    // is already current; its label is the edit_head text followed by "1".
                    headerFrame1.setOnClickListener(view -> {
                        // The marker text view is passed as the view to hide, and the lambda keeps
                        // the item of this bind.
                        selectHeader(headerText1, (UserInfo) item, 1);
                        EventTracker.INSTANCE.track(view.getContext(), "personal_info", 
                            FocusAnimator.INSTANCE.getString(R.string.edit_head) + "1");
                    });
                }

                if (headerFrame1 != null) {
                    ExtensionUtilKt.show(headerFrame1);
                }

                if (headerFrame1 != null) {
                    // Focus changes drive both the circular focus animation and marker 1's
                    // visibility.
                    headerFrame1.setOnFocusChangeListener((view, hasFocus) -> {
                        applyHeaderFocus(view, headerText1, hasFocus, 1, (UserInfo) item);
                    });
                }


                if (headerFrame2 != null) {
                    ExtensionUtilKt.show(headerFrame2);
                }

                // Frames 2 to 6 repeat frame 1's click, focus and show wiring, each with its own
                // marker and index; only the order of those calls differs.
                if (headerFrame2 != null) {
                    headerFrame2.setOnClickListener(view -> {
                        selectHeader(headerText2, (UserInfo) item, 2);
                        EventTracker.INSTANCE.track(view.getContext(), "personal_info", 
                            FocusAnimator.INSTANCE.getString(R.string.edit_head) + "2");
                    });
                }

                if (headerFrame2 != null) {
                    headerFrame2.setOnFocusChangeListener((view, hasFocus) -> {
                        applyHeaderFocus(view, headerText2, hasFocus, 2, (UserInfo) item);
                    });
                }

                if (headerFrame3 != null) {
                    headerFrame3.setOnClickListener(view -> {
                        selectHeader(headerText3, (UserInfo) item, 3);
                        EventTracker.INSTANCE.track(view.getContext(), "personal_info", 
                            FocusAnimator.INSTANCE.getString(R.string.edit_head) + "3");
                    });
                }

                if (headerFrame3 != null) {
                    headerFrame3.setOnFocusChangeListener((view, hasFocus) -> {
                        applyHeaderFocus(view, headerText3, hasFocus, 3, (UserInfo) item);
                    });
                }


                if (headerFrame3 != null) {
                    ExtensionUtilKt.show(headerFrame3);
                }

                if (headerFrame4 != null) {
                    headerFrame4.setOnClickListener(view -> {
                        selectHeader(headerText4, (UserInfo) item, 4);
                        EventTracker.INSTANCE.track(view.getContext(), "personal_info", 
                            FocusAnimator.INSTANCE.getString(R.string.edit_head) + "4");
                    });
                }

                if (headerFrame4 != null) {
                    headerFrame4.setOnFocusChangeListener((view, hasFocus) -> {
                        applyHeaderFocus(view, headerText4, hasFocus, 4, (UserInfo) item);
                    });
                }


                if (headerFrame4 != null) {
                    ExtensionUtilKt.show(headerFrame4);
                }

                if (headerFrame5 != null) {
                    headerFrame5.setOnClickListener(view -> {
                        selectHeader(headerText5, (UserInfo) item, 5);
                        EventTracker.INSTANCE.track(view.getContext(), "personal_info", 
                            FocusAnimator.INSTANCE.getString(R.string.edit_head) + "5");
                    });
                }

                if (headerFrame5 != null) {
                    headerFrame5.setOnFocusChangeListener((view, hasFocus) -> {
                        applyHeaderFocus(view, headerText5, hasFocus, 5, (UserInfo) item);
                    });
                }


                if (headerFrame5 != null) {
                    ExtensionUtilKt.show(headerFrame5);
                }

                if (headerFrame6 != null) {
                    headerFrame6.setOnClickListener(view -> {
                        selectHeader(headerText6, (UserInfo) item, 6);
                        EventTracker.INSTANCE.track(view.getContext(), "personal_info", 
                            FocusAnimator.INSTANCE.getString(R.string.edit_head) + "6");
                    });
                }

                if (headerFrame6 != null) {
                    headerFrame6.setOnFocusChangeListener((view, hasFocus) -> {
                        applyHeaderFocus(view, headerText6, hasFocus, 6, (UserInfo) item);
                    });
                }

                if (headerFrame6 != null) {
                    ExtensionUtilKt.show(headerFrame6);
                }


            }
        }

        // Asks the listener to switch to the given preset header unless it is already the current one.
        public final void selectHeader(View view, UserInfo item, int index) {
            // Logs the requested index before the current-header check, so clicks on the current
            // header are logged too.
            Logger.log("PersonalInfoPresenter", "changeHeader " + index);
            // A header counts as current when head_portrait contains "header_5x_"
            // + index + "."; for example, index 3 checks "header_5x_3.". Clicking the current
            // header does nothing.
            if (!StringsKt.contains(item.getHead_portrait(), "header_5x_" + index + ".", false)) {
                // header_index is written into the item before the listener gets it, so the
                // listener sees the chosen index; head_portrait itself is not changed here.
                item.setHeader_index(index);
                // view is the marker handed in by the frame's click listener.
                if (view != null) {
                    // The marker of the chosen header hides but keeps its
                    // space.
                    view.setVisibility(View.INVISIBLE);
                }

                // Reached only for a header that is not current.
                ItemClickListener listener = getItemClickListener();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        }

        // Shows the header's marker only while it is focused and not the current header.
        public final void applyHeaderFocus(View view, View target, boolean hasFocus, int index, UserInfo item) {
            // Runs both when focus arrives and when it leaves, before the marker visibility
            // changes, passing 1.05F and the circular focus background drawable.
            FocusAnimator.INSTANCE.animateFocus(view, hasFocus, 1.05F, R.drawable.focus_background_circle, 0);
            // Example: with head_portrait ending in header_5x_3.png, focusing frame 3 keeps marker
            // 3 invisible, focusing frame 2 shows marker 2, and moving focus away from either
            // hides its marker.
            if (hasFocus) {
                // The current header's marker stays
                // hidden even while focused, and any marker hides once focus leaves.
                if (StringsKt.contains(item.getHead_portrait(), "header_5x_" + index + ".", false)) {
                    if (target != null) {
                        target.setVisibility(View.INVISIBLE);
                    }
                } else if (target != null) {
                    target.setVisibility(View.VISIBLE);
                }

            } else if (target != null) {
                target.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Clears what bind set; the click and focus listeners stay in place until the next bind of
         * a UserInfo replaces them.
         */
        @Override
        public void unbind() {
            // All four image views go through ImageLoader.clear, including the label slots that
            // loadLabelImages filled.
            ImageLoader imageLoader = ImageLoader.INSTANCE;
            imageLoader.clear(headImage);
            imageLoader.clear(labelImage1);
            imageLoader.clear(labelImage2);
            imageLoader.clear(labelImage3);
            if (nickNameText != null) {
                nickNameText.setText(null);
            }

            // Button, logout and marker texts are nulled too, which is why bind sets them again
            // for each UserInfo.
            if (nickNameButton != null) {
                nickNameButton.setText(null);
            }

            if (nameText != null) {
                nameText.setText(null);
            }

            if (nameButton != null) {
                nameButton.setText(null);
            }

            if (levelText != null) {
                levelText.setText(null);
            }

            if (logoutText != null) {
                logoutText.setText(null);
            }

            if (headerText1 != null) {
                headerText1.setText(null);
            }

            if (headerText2 != null) {
                headerText2.setText(null);
            }

            if (headerText3 != null) {
                headerText3.setText(null);
            }

            if (headerText4 != null) {
                headerText4.setText(null);
            }

            if (headerText5 != null) {
                headerText5.setText(null);
            }

            if (headerText6 != null) {
                headerText6.setText(null);
            }

            // Ends the HeadPortraitEvent subscription, so later events no longer reload the image
            // of this released holder.
            EventBus.Companion.getInstance().unsubscribe(subscription);
        }

    }
}
