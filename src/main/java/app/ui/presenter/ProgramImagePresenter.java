/*
 * Binds program cards that show a cover image, a name and a corner label, for either
 * TeacherProgram or Program items. Both paths load the image, set the name, pick the label from
 * pay_type and is_new, and attach a click that opens the program through AppNavigator. The Program
 * path also logs a tracking event, sets where Up focus goes and, for one flagged item, listens for
 * FocusRequestEvent on the event bus. unbind removes the listeners, the image, the texts and that
 * subscription so the holder can be rebound.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Program;
import com.selrito.androidtv.mvp.data.TeacherProgram;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import rx.Subscription;

import helper.AppNavigator;
import helper.EventTracker;
import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

import model.FocusRequestEvent;

import util.EventBus;
import util.ImageLoader;

public final class ProgramImagePresenter extends Presenter {
    @Override public int getLayoutId() { return R.layout.program_image_view; }

    @Override public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ProgramImageViewHolder(view);
    }

    /**
     * Static, because it uses nothing from the presenter; subscription holds the FocusRequestEvent
     * listener taken in bind.
     */
    public static final class ProgramImageViewHolder extends BaseViewHolder {
        public Subscription subscription;
        public final ImageView coverImage;
        public final TextView freeLabel;
        public final TextView nameText;

        public ProgramImageViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.coverImage = view.findViewById(R.id.pi_iv_image);
            this.freeLabel = view.findViewById(R.id.free_label);
            this.nameText = view.findViewById(R.id.pi_tv_name);
        }

        @Override public void bind(Object item) {
            // Focus runs the FocusAnimator effect on the card, and the name's selected state
            // follows focus.
            this.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                FocusAnimator.INSTANCE.animateFocus(v, hasFocus);
                if (this.nameText != null) {
                    this.nameText.setSelected(hasFocus);
                }
            });
            if (this.itemView != null) {
                ExtensionUtilKt.enableFocus(this.itemView);
            }
            // TeacherProgram is checked before Program; an item of any other type gets only the
            // focus listener and focusability.
            if (item instanceof TeacherProgram) {
                // Teacher cards always use the horizontal image.
                ImageLoader.INSTANCE.load(this.coverImage, ((TeacherProgram) item).getImage_hori());
                if (this.nameText != null) {
                    this.nameText.setText(((TeacherProgram) item).getProgram_name());
                }
                // Any pay_type other than "0", including null, shows the free label. The new label
                // appears only when pay_type is "0" and is_new is "1". If neither applies, the
                // label is hidden.
                if (!Intrinsics.areEqual(((TeacherProgram) item).getPay_type(), "0")) {
                    if (this.freeLabel != null) {
                        this.freeLabel.setText(R.string.label_free);
                    }
                    if (this.freeLabel != null) {
                        this.freeLabel.setVisibility(View.VISIBLE);
                    }
                } else if (Intrinsics.areEqual(((TeacherProgram) item).is_new(), "1")) {
                    if (this.freeLabel != null) {
                        this.freeLabel.setText(R.string.label_new);
                    }
                    if (this.freeLabel != null) {
                        this.freeLabel.setVisibility(View.VISIBLE);
                    }
                } else if (this.freeLabel != null) {
                    this.freeLabel.setVisibility(View.GONE);
                }
                this.itemView.setOnClickListener(v -> {
                    AppNavigator appNavigator = AppNavigator.INSTANCE;
                    Context context = this.itemView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "view.context");
                    // The column id is passed as null here, while the Program path below passes
                    // the column the item came from.
                    appNavigator.openProgram(context, null, ((TeacherProgram) item).getProgram_id(), null);
                });
            } else if (item instanceof Program) {
                // is_horit picks the horizontal cover; otherwise the vertical one is loaded.
                if (((Program) item).is_horit()) {
                    ImageLoader.INSTANCE.load(this.coverImage, ((Program) item).getImage_hori());
                } else {
                    ImageLoader.INSTANCE.load(this.coverImage, ((Program) item).getImage_vert());
                }
                if (this.nameText != null) {
                    this.nameText.setText(((Program) item).getProgram_name());
                }
                // The same label rule as in the TeacherProgram branch applies here.
                if (!Intrinsics.areEqual(((Program) item).getPay_type(), "0")) {
                    if (this.freeLabel != null) {
                        this.freeLabel.setText(R.string.label_free);
                    }
                    if (this.freeLabel != null) {
                        this.freeLabel.setVisibility(View.VISIBLE);
                    }
                } else if (Intrinsics.areEqual(((Program) item).is_new(), "1")) {
                    if (this.freeLabel != null) {
                        this.freeLabel.setText(R.string.label_new);
                    }
                    if (this.freeLabel != null) {
                        this.freeLabel.setVisibility(View.VISIBLE);
                    }
                } else if (this.freeLabel != null) {
                    this.freeLabel.setVisibility(View.GONE);
                }
                this.itemView.setOnClickListener(v -> {
                    AppNavigator appNavigator = AppNavigator.INSTANCE;
                    Context context = this.itemView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "view.context");
                    appNavigator.openProgram(context, ((Program) item).getFrom_column_id(), ((Program) item).getProgram_id(), null);
                    // Navigation runs first, then the tracking call with the item's umeng_event id
                    // and program name.
                    EventTracker.INSTANCE.track(v.getContext(), ((Program)item).getUmeng_event(),((Program) item).getProgram_name());
                });
                // Cards flagged for a focused sub-column send Up to the column id
                // ProgramListFragment exposes. The others reset to NO_ID so a reused view drops a
                // target set by an earlier bind.
                if (((Program) item).is_focus_sub_column()) {
                    this.itemView.setNextFocusUpId(ProgramListFragment.Companion.getFocusColumnId());
                } else {
                    this.itemView.setNextFocusUpId(View.NO_ID);
                }
                // Only an item flagged as the program-list entry subscribes; each
                // FocusRequestEvent whose shouldFocus is true then moves focus to this card.
                if (((Program) item).is_program_list_enter_focus()) {
                    this.subscription = EventBus.Companion.getInstance().subscribe(FocusRequestEvent.class, (e) -> {
                        if (e.shouldFocus()) {
                            this.itemView.requestFocus();
                        }
                    });
                }
            }
        }

        @Override public void unbind() {
            // Listeners, the selected state and the texts are cleared so the recycled view starts
            // blank; the label's visibility is left for the next bind to set.
            this.itemView.setOnFocusChangeListener(null);
            this.itemView.setOnClickListener(null);
            ImageLoader.INSTANCE.clear(this.coverImage);
            if (this.nameText != null) {
                this.nameText.setSelected(false);
            }
            if (this.nameText != null) {
                this.nameText.setText(null);
            }
            if (this.freeLabel != null) {
                this.freeLabel.setText(null);
            }
            // Ends the FocusRequestEvent listener registered in bind, so a recycled card stops
            // taking focus on those events.
            EventBus.Companion.getInstance().unsubscribe(this.subscription);
        }
    }
}
