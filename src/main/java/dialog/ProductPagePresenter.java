package dialog;

import com.selrito.androidtv.mvp.data.Product;
import com.selrito.androidtv.ui.fragment.BaseFragment;

import api.ApiClient;
import helper.FocusAnimator;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.PointsUpdate;
import store.PointsStore;
import util.EventBus;
import util.ToastUtil;

/**
 * The product list page, or with exchange the point exchange page, where a product's click buys it
 * with points. Written in Java for the default-argument constructor that ProductListFragment calls.
 */
public final class ProductPagePresenter extends DialogPresenter {

    public final boolean exchange;

    public ProductPagePresenter(boolean exchange) {
        this.exchange = exchange;
    }

    public final boolean getExchange() {
        return exchange;
    }

    public final void refresh(boolean reload, Function0<Unit> callback) {
        ApiClient.INSTANCE.request(ApiClient.INSTANCE.getProducts(exchange), data -> {
            BaseFragment page = get();
            if (page != null) {
                page.setItems(data.getList());
            }
        }, callback);
    }

    /**
     * On the exchange page, a product's click exchanges it for points, logging in first when
     * needed. The back end refuses when the points are short; its message is shown either way.
     */
    public final void onEvent(Object item) {
        BaseFragment page = get();
        if (!exchange || !(item instanceof Product) || page == null) {
            return;
        }
        if (!FocusAnimator.isLoggedIn()) {
            page.requireLogin(false, null, () -> {
                onEvent(item);
                return Unit.INSTANCE;
            });
            return;
        }
        PointsStore store = PointsStore.Companion.getInstance(page.requireContext());
        request(ApiClient.INSTANCE.exchange(store.getUserId(), ((Product) item).getId()), data -> {
            if ("0".equals(data.getReturn_code())) {
                store.setPoints(data.getPoints());
                EventBus.Companion.getInstance().post(new PointsUpdate(data.getPoints()));
            }
            BaseFragment view = get();
            ToastUtil.show(view == null ? null : view.getContext(), data.getReturn_msg());
        });
    }
}
