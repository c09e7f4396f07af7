/*
 * Binds the service-center contact card. bind first adapts the layout to the current channel: when
 * ChannelSelector's channel asks to hide the phone details, the QR container is hidden and the
 * contact text gets a top margin. Then the qrType of a ServiceConnect item chooses which pair of
 * strings fills the two description texts. Only type 1 also attaches a focus animation, which
 * unbind removes.
 */
package app.ui.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.ServiceConnect;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import channel.ChannelSelector;

import helper.FocusAnimator;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceConnectPresenter extends Presenter {
    @Override public int getLayoutId() { return R.layout.service_center_connect_view; }

    @Override public BaseViewHolder createViewHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ServiceConnectViewHolder(view);
    }

    /**
     * The views are looked up once here, and any may be null if the layout lacks that id.
     */
    public static final class ServiceConnectViewHolder extends BaseViewHolder {
        public final TextView appBackText1;
        public final TextView appBackText2;
        public final TextView contactUsText;
        public final View qrContainer;

        public ServiceConnectViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.appBackText1 = view.findViewById(R.id.appback1);
            this.appBackText2 = view.findViewById(R.id.appback2);
            this.contactUsText = view.findViewById(R.id.contact_us);
            this.qrContainer = view.findViewById(R.id.qr_container);
        }

        @Override public void bind(Object item) {
            // This channel check runs for every item, including items that are not ServiceConnect.
            if (ChannelSelector.INSTANCE.resolveChannel().getHidePhoneLcn()) {
                if (this.qrContainer != null) {
                    ExtensionUtilKt.hide(this.qrContainer);
                }
                // Replaces the contact text's params with wrap_content on both axes and a dim_10
                // top margin, with 0 on the other three sides.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dim_10), 0, 0);
                if (this.contactUsText != null) {
                    this.contactUsText.setLayoutParams(params);
                }
            }
            if (item instanceof ServiceConnect) {
                // qrType 1 shows the service_appback strings and animates focus at scale 1.0f.
                // qrType 2 shows the service_appAgreement strings and sets no focus listener. Any
                // other value changes nothing.
                switch (((ServiceConnect) item).getQrType()) {
                    case 1:
                        if (this.appBackText1 != null) {
                            this.appBackText1.setText(R.string.service_appback1);
                        }
                        if (this.appBackText2 != null) {
                            this.appBackText2.setText(R.string.service_appback2);
                        }
                        this.itemView.setOnFocusChangeListener((v, hasFocus) -> FocusAnimator.INSTANCE.animateFocus(
                                v, hasFocus, 1.0f));
                        return;
                    case 2:
                        if (this.appBackText1 != null) {
                            this.appBackText1.setText(R.string.service_appAgreement1);
                        }
                        if (this.appBackText2 != null) {
                            this.appBackText2.setText(R.string.service_appAgreement2);
                            return;
                        }
                        return;
                }
            }
        }

        /**
         * Only the focus listener is removed; the texts and any layout change stay as bind set
         * them.
         */
        @Override public void unbind() {
            this.itemView.setOnFocusChangeListener(null);
        }
    }
}
