package com.selrito.androidtv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.ui.activity.BaseActivity;
import com.syvivel.health.R;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogPresenter;
import dialog.ItemClickListener;
import dialog.ResponseObserver;
import event.ActionEvent;
import helper.FocusAnimator;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.ImageItem;
import selector.ItemPresenterSelector;

/**
 * Base of the pages: its presenter loads the page's items, which show in a list, one card per
 * item. A click that a card hands on reaches onEvent.
 */
public abstract class BaseFragment extends Fragment implements ItemClickListener {

    private DialogPresenter presenter;
    private int tabCount;
    private TextView titleView;
    private final ItemAdapter adapter = new ItemAdapter();

    public abstract String getTitle();

    public abstract void onInit(Context context);

    public abstract void loadData(boolean reload, Function0<Unit> callback);

    public abstract DialogPresenter createPresenter();

    /** A card presenter for this item ahead of the selector, or null. */
    public abstract Presenter createItemPresenter(Object obj);

    public abstract ItemPresenterSelector createPresenterSelector();

    /** A card's click on an item; what the page does not handle goes to handleEvent. */
    public void onEvent(Object obj) {
        handleEvent(obj);
    }

    public Object handleEvent(Object obj) {
        return null;
    }

    /** Asks for the main screen's tab at position; pages in the tabs forward it there. */
    public void onSelectTab(int position) {
    }

    public final void setTabCount(int count) {
        this.tabCount = count;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public final DialogPresenter getPresenter() {
        return presenter;
    }

    /** Shows the page title, with its gravity and whether it takes focus. */
    public void setTitle(String title, int gravity, boolean focusable) {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setGravity(gravity);
        titleView.setFocusable(focusable);
        titleView.setVisibility(View.VISIBLE);
    }

    /** Shows the page title at the start, centred vertically, without focus. */
    public void setTitle(String title) {
        setTitle(title, Gravity.CENTER_VERTICAL | Gravity.START, false);
    }

    /** Shows these items, in order, in the page's list. */
    public void setItems(List<?> items) {
        ViewGroup list = getView() == null ? null : getView().findViewById(R.id.base_list);
        if (list != null && list.hasFocus()) {
            // The list holds the focus while its cards are replaced: a focused card that is
            // removed would hand it to the window's first view, the first tab, and switch pages.
            list.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            list.requestFocus();
            list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        adapter.setItems(items);
    }

    /** Logs in (or registers when login is false); the user goes to observer, then callback runs. */
    public void requestData(boolean login, ResponseObserver<PersonData> observer, Function0<Unit> callback) {
        ((BaseActivity) requireActivity()).signIn(!login, data -> {
            if (observer != null) {
                observer.onNext(data);
            }
            callback.invoke();
        });
    }

    /** Runs callback once the user is logged in, logging in first when needed or forced. */
    public void requireLogin(boolean force, ResponseObserver<PersonData> observer, Function0<Unit> callback) {
        if (!force && FocusAnimator.isLoggedIn()) {
            callback.invoke();
            return;
        }
        requestData(true, observer, callback);
    }

    @Override
    public void onItemClick(Object item) {
        // An image card's type is the page action it stands for (ActionEvent codes share them).
        onEvent(item instanceof ImageItem ? new ActionEvent(((ImageItem) item).getType()) : item);
    }

    @Override
    public void onDataChanged(Object item) {
        handleEvent(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.base_title);
        RecyclerView list = view.findViewById(R.id.base_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        presenter = createPresenter();
        presenter.attachView(this);
        onInit(requireContext());
        loadData(false, () -> Unit.INSTANCE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * One card per item: each item gets its own presenter, and so its own view type, never
     * reused for another presenter's item.
     */
    private final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

        private final List<Object> items = new ArrayList<>();
        private final List<Integer> types = new ArrayList<>();
        private final List<Presenter> presenters = new ArrayList<>();
        private ItemPresenterSelector selector;

        void setItems(List<?> newItems) {
            items.clear();
            types.clear();
            if (selector == null) {
                selector = createPresenterSelector();
            }
            for (Object item : newItems) {
                Presenter itemPresenter = createItemPresenter(item);
                types.add(presenters.size());
                presenters.add(itemPresenter != null ? itemPresenter : selector.selectPresenter(item));
                items.add(item);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return types.get(position);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Presenter itemPresenter = presenters.get(viewType);
            return new Holder(itemPresenter.onCreateViewHolder(parent), itemPresenter);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.presenter.onBindViewHolder(holder.row, items.get(position));
        }

        @Override
        public void onViewRecycled(@NonNull Holder holder) {
            holder.presenter.onUnbindViewHolder(holder.row);
        }

        final class Holder extends RecyclerView.ViewHolder {
            final Presenter.ViewHolder row;
            final Presenter presenter;

            Holder(Presenter.ViewHolder row, Presenter presenter) {
                super(row.view);
                this.row = row;
                this.presenter = presenter;
            }
        }
    }
}
