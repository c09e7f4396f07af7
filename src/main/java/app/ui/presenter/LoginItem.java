/*
 * Presents a row with register and login buttons for a LoginData item. createViewHolder builds a
 * LoginHolder on the person_login_view layout; its bind wires the click handlers and a
 * LoginFocusEvent subscription, and its unbind removes them. Both buttons report through the same
 * item click listener, and the listener can tell them apart only by the token written into the
 * item just before the callback.
 */
package app.ui.presenter;

import android.view.View;

import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.ui.widget.LoginView;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.health.R;

import dialog.ItemClickListener;
import event.LoginFocusEvent;
import rx.Subscription;
import util.EventBus;

public final class LoginItem extends Presenter {
    /**
     * View holder for the register and login buttons.
     * Binds views, applies data, and listens for events.
     */
    public static final class LoginHolder extends BaseViewHolder {
        /**
         * Assigned on each bind and unsubscribed in unbind, so bind and unbind are expected to
         * come in pairs.
         */
        public Subscription subscription;

        public final LoginView registerButton;
        //注册按钮

        public final LoginView loginButton;
        //登录按钮

        public LoginHolder(View view) {
            super(view);
            registerButton = (LoginView) view.findViewById(R.id.person_btn_register);
            loginButton = (LoginView) view.findViewById(R.id.person_btn_login);
        }

        @Override
        public void bind(Object item) {
            // Subscribe focus events
            subscription = EventBus.Companion.getInstance().subscribe(
                    LoginFocusEvent.class,
                    event -> { if (this.registerButton != null) this.registerButton.requestFocus(); });

            if (registerButton != null) registerButton.setPresenterListener(getItemClickListener());
            if (registerButton != null) registerButton.setShowLeft(true);
            // Writes token "1" into the LoginData before notifying the listener, so the listener
            // sees which button fired. A click on an item of any other type does nothing.
            if (registerButton != null) registerButton.setOnClickListener(view->{if(item instanceof LoginData){((LoginData) item).setToken("1"); ItemClickListener listener = getItemClickListener(); if(listener != null) {listener.onItemClick(item);}}});
            if (registerButton != null) ExtensionUtilKt.setupClickable(registerButton);

            // Same flow as the register button, but the token written is "2".
            if (loginButton != null) loginButton.setOnClickListener(view->{if(item instanceof LoginData){((LoginData) item).setToken("2"); ItemClickListener listener = getItemClickListener(); if(listener!=null){listener.onItemClick(item);}}});
            if (loginButton != null) ExtensionUtilKt.setupClickable(loginButton);
        }

        @Override
        public void unbind() {
            if (registerButton != null) registerButton.setPresenterListener(null);
            if (registerButton != null) registerButton.setOnClickListener(null);
            if (loginButton != null) loginButton.setPresenterListener(null);
            if (loginButton != null) loginButton.setOnClickListener(null);
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }

    public LoginItem() {
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new LoginHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.person_login_view;
    }
}
