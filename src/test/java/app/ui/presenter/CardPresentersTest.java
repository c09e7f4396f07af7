/*
 * Checks the card presenters on a Robolectric activity. Each test binds items into holders inside
 * one parent frame, reads the bound views by id, and performs clicks or focus changes. It then
 * checks what reached the listener or which activity was started. Several tests post on the
 * app-wide event bus to see bound holders redraw, and some read or set the program list's static
 * focused column, which outlives any one holder. reuse binds a second item into a used holder, as
 * a recycler does, so leftovers of the first item show up.
 */
package app.ui.presenter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.FragmentActivity;
import com.msisuzney.tv.waterfallayout.leanback.Presenter;
import com.selrito.androidtv.mvp.data.*;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.syvivel.health.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.time.Duration;
import java.util.*;
import dialog.ItemClickListener;
import event.FocusedLabelEvent;
import model.*;
import p3.*;
import store.PointsStore;
import util.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CardPresentersTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own activity, parent
     * and click list.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);
    private final List<Object> clicks = new ArrayList<>();
    private final ItemClickListener listener = new ItemClickListener() {
        public void onItemClick(Object item) { clicks.add(item); }
        public void onDataChanged(Object item) { }
    };

    { activity.setContentView(parent); }

    /**
     * The holder's view joins the window before binding, so focus requests and layout params set
     * during bind take effect.
     */
    private Presenter.ViewHolder show(Presenter presenter, Object item) {
        var holder = presenter.onCreateViewHolder(parent);
        parent.addView(holder.view);
        presenter.onBindViewHolder(holder, item);
        return holder;
    }

    /** Shows first, then releases the holder and binds it to second, as a recycling list does. */
    private Presenter.ViewHolder reuse(Presenter presenter, Object first, Object second) {
        var holder = show(presenter, first);
        presenter.onUnbindViewHolder(holder);
        presenter.onBindViewHolder(holder, second);
        return holder;
    }

    private static String text(Presenter.ViewHolder h, int id) { return ((TextView) h.view.findViewById(id)).getText().toString(); }

    private static int vis(Presenter.ViewHolder h, int id) { return h.view.findViewById(id).getVisibility(); }

    /**
     * Each call takes the next started intent off the activity's queue, so calls line up with the
     * clicks that started them.
     */
    private Intent started() { return shadowOf(activity).getNextStartedActivity(); }

    @Test
    public void textCardsShowTheirItem() {
        assertEquals("暂无卡券", "" + ((TextView) show(new EmptyPresenter(), null).view).getText());
        // titleRes is 0, so the literal title shows; the height of 60 goes to the layout params.
        var title = show(new TitlePresenter(), new TitleItem("T", 0, null, R.color.green, 60));
        assertEquals("T", text(title, R.id.tv_atv_title));
        assertEquals(60, title.view.getLayoutParams().height);
        var version = show(new VersionPresenter(), new CurrentDevice("", "v", "3"));
        assertEquals("v3", text(version, R.id.sc_tv_title) + text(version, R.id.sc_tv_val));
        var qa = show(new ServiceQaPresenter(), new ServiceQA("q", "a"));
        assertEquals("qa", text(qa, R.id.sc_tv_q) + text(qa, R.id.sc_tv_a));
        var header = show(new AgreementPresenter(), new AgreementLocalData(0, "h"));
        assertEquals("h", text(header, R.id.agreement_header));
        assertEquals("用户协议", text(show(new ServiceConnectPresenter(), new ServiceConnect(2)), R.id.appback1));
        // SizeItem's width of 120 must arrive as the holder's layout width.
        assertEquals(120, show(new ItemSizePresenter(), new SizeItem(120, 60)).view.getLayoutParams().width);
    }

    @Test
    public void backTitleSitsRightTakesFocusAndHandsOnClicks() {
        // Type 1 puts the title at END, and needFocus asks the image for focus.
        var item = new BackTitleItem("b", 1, true);
        var h = show(new BackTitlePresenter().bind(listener), item);
        assertEquals("b", text(h, R.id.btv_tv_title));
        assertEquals(Gravity.END, ((FrameLayout.LayoutParams) h.view.findViewById(R.id.btv_tv_title).getLayoutParams()).gravity);
        // The focus is not expected at bind time; the looper first runs 200 ms of queued work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(h.view.findViewById(R.id.btv_iv_image).isFocused());
        h.view.findViewById(R.id.btv_iv_image).performClick();
        assertEquals(List.of(item), clicks);
    }

    @Test
    public void cardListGreysOutAnUpdatedUsedCard() {
        var card = new UserCard(3, "0", false, "", "2025-12-31");
        var h = show(new CardListPresenter().bind(listener), card);
        assertEquals("使用期限：2025-12-31", text(h, R.id.clc_tv_time));
        assertEquals("立即使用", text(h, R.id.clci_tv_btn));
        // The first click, on a usable card, reaches the listener.
        h.view.performClick();
        // Same card number 3, now with status 1: the holder bound to card 3 redraws as unusable.
        EventBus.Companion.getInstance().post(new CardUpdate(new UserCard(3, "1", false, "", "")));
        assertEquals("不可用", text(h, R.id.clci_tv_btn));
        assertEquals(VISIBLE, vis(h, R.id.clc_iv_status));
        // After the update the click no longer reaches the listener, so clicks still holds only
        // the first card.
        h.view.performClick();
        assertEquals(List.of(card), clicks);
    }

    @Test
    public void reboCardsShowRankNameAndOpenTheirTarget() {
        var image = show(new ReboImageItem("rebo"), new Rebo("p2", "n", "h", "", 0, true));
        assertEquals("n", text(image, R.id.riv_tv_name));
        assertEquals(GONE, vis(image, R.id.riv_iv_image));
        assertTrue(image.view.isFocused());
        image.view.performClick();
        // Clicking the image card starts an activity carrying its program id.
        assertEquals("p2", started().getStringExtra("program_id"));
        var recommend = show(new ReboRecommendItem(), new Rebo("0", "", "h", "", 3, false));
        recommend.view.performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void programTileShowsLabelAndFollowsFocusRequests() {
        var h = show(new ProgramImagePresenter(),
                new Program("1", "p1", "p", "h", "v", true, "1", "", "c1", "ev", false, true));
        assertEquals("p免费", text(h, R.id.pi_tv_name) + text(h, R.id.free_label));
        EventBus.Companion.getInstance().post(new FocusRequestEvent(true));
        assertTrue(h.view.isFocused());
        h.view.performClick();
        // The click starts an activity carrying the program's column id.
        assertEquals("c1", started().getStringExtra("column_id"));
    }

    @Test
    public void childLabelShowsTheFocusedColumnAndSwitchesOnEventsAndFocus() {
        // One presenter binds both labels, so a bus event reaches both holders.
        var presenter = new ProgramListChildLabelPresenter().bind(listener);
        var first = new ChildLabel("7", "", "", true);
        var second = new ChildLabel("8", "", "", false);
        var a = show(presenter, first);
        show(presenter, second);
        // Binding the label whose focus_column is true stores its id, 7, as the focused column.
        assertEquals(7, ProgramListFragment.Companion.getFocusColumnId());
        assertEquals(GONE, vis(a, R.id.label_iv_image));
        first.setFocus_column(false);
        second.setFocus_column(true);
        // The flags are flipped before the event, so the first holder redraws as unfocused,
        // showing its image again, and the column id moves to 8.
        EventBus.Companion.getInstance().post(new FocusedLabelEvent(first, second));
        assertEquals(VISIBLE, vis(a, R.id.label_iv_image));
        assertEquals(8, ProgramListFragment.Companion.getFocusColumnId());
        // Taking focus, not clicking, hands the label to the listener.
        a.view.requestFocus();
        assertEquals(List.of(first), clicks);
    }

    @Test
    public void reusedHoldersShowTheNewItemOnly() {
        // A header (0) and then a content item (1): the rebound holder must show the content view
        // with the new text.
        var agreement = reuse(new AgreementPresenter(), new AgreementLocalData(0, "h"), new AgreementLocalData(1, "c"));
        assertEquals("c", text(agreement, R.id.agreement_content));
        assertEquals(VISIBLE, vis(agreement, R.id.agreement_content));
        var card = reuse(new CardListPresenter(), new UserCard(1, "1", false, "", ""), new UserCard(2, "0", false, "", ""));
        // The used card's colour filter must not stay on the usable card bound after it.
        assertNull(((ImageView) card.view.findViewById(R.id.clc_iv_bg)).getColorFilter());
        ProgramListFragment.Companion.setFocusColumnId(7);
        var tile = reuse(new ProgramImagePresenter(), new Program("1", "p1", "p", "", "", true, "1", "", "c1", "", true, false),
                new Program("2", "p2", "q", "", "", true, "1", "", "c1", "", false, false));
        // Rebinding to the second program must leave no next-focus-up target from the first.
        assertEquals(View.NO_ID, tile.view.getNextFocusUpId());
        var user = new UserInfo("n", "13812345678", "1", "", null, 0);
        var info = reuse(new PersonalInfoPresenter(), user, user);
        // Binding the same user twice must still give each button its label once, checked by
        // joining the four texts.
        assertEquals("修改昵称绑定手机退出登录更换头像", text(info, R.id.piv_tv_nick_btn) + text(info, R.id.piv_tv_name_btn)
                + text(info, R.id.piv_tv_logout) + text(info, R.id.header6));
        var points = new SignInPresenter();
        var pointsTile = show(points, new SignInLocalData(-2, 0, 0)); // signed out: the number hides
        points.onUnbindViewHolder(pointsTile);
        // The store now holds 30 points, matching the item the holder is bound to next.
        PointsStore.Companion.getInstance(activity).save(new PersonData("1", "", "", "", "", 30));
        points.onBindViewHolder(pointsTile, new SignInLocalData(-2, 30, 1));
        assertEquals(VISIBLE, vis(pointsTile, R.id.sign_in_point_number));
    }
}
