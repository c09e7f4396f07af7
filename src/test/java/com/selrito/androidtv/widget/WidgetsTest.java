/*
 * Robolectric layout tests for three custom horizontal layouts of card views. Each layout is
 * measured and placed in an exact 6000 by 400 pixel box. Child positions are checked against the
 * app's dimension resources rather than fixed numbers. The last test drives the order history
 * layout through focus and deletion, checking which item carries the activated start-of-month
 * mark.
 */
package com.selrito.androidtv.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.view.*;
import android.view.View.MeasureSpec;
import androidx.fragment.app.FragmentActivity;
import com.syvivel.health.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private int px(int dimen) { return activity.getResources().getDimensionPixelSize(dimen); }

    private static void layOut(ViewGroup layout) {
        // Exact specs give every layout the same box whatever it asks for, and layout() then
        // places the children in it.
        layout.measure(MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 6000, 400);
    }

    private AutoRelativeView item(int id) {
        // Ids run from 1, so an item's focus target can be checked by id.
        var view = new AutoRelativeView(activity);
        view.setId(id);
        return view;
    }

    @Test
    public void flowLayoutPlacesBlocksOfATallItemAndFiveColumns() {
        var layout = new HorizontalFlowLayout(activity);
        for (int i = 0; i < 12; i++) {
            layout.addItemView(item(i + 1), i, HorizontalFlowLayout.Normal);
        }
        layOut(layout);
        int gap = px(R.dimen.item_divider_size);
        // The first item is tall: the third item sits to its right, past one gap, and ends at the
        // same bottom.
        View tall = layout.getItemView(0), below = layout.getItemView(2);
        assertEquals(tall.getRight() + gap, below.getLeft());
        assertEquals(tall.getBottom(), below.getBottom());
        assertEquals(px(R.dimen.item_horizontal_width), layout.getItemView(5).getWidth());
        assertEquals(layout.getItemView(9).getRight() + gap, layout.getItemView(11).getLeft());
        // The item with id 11 moves focus right to id 12.
        assertEquals(12, layout.getItemView(10).getNextFocusRightId());
    }

    @Test
    public void singleLayoutFillsTwoRowsColumnByColumn() {
        int width = px(R.dimen.related_item_width), gap = px(R.dimen.related_item_divider_size);
        for (int n = 0; n < 2; n++) { // a second layout places its items as the first does
            var layout = new HorizontalSingleLayout(activity);
            for (int i = 0; i < 3; i++) {
                layout.addItemView(item(i + 1), i);
            }
            layOut(layout);
            // The second item starts the second row of the first column, one item height and a gap
            // down; the third item starts the next column.
            assertEquals(gap, layout.getChildAt(1).getLeft());
            assertEquals(px(R.dimen.related_item_height) + gap, layout.getChildAt(1).getTop());
            assertEquals(gap + width + gap, layout.getChildAt(2).getLeft());
        }
    }

    @Test
    public void orderLayoutPlacesFullHeightItemsSideBySide() {
        var layout = new OrderHisHorizontalLayout(activity);
        for (int i = 0; i < 2; i++) {
            layout.addItemView(new AutoButtonTimeNoEnlargeView(activity));
        }
        layOut(layout);
        View first = layout.getChildAt(0), second = layout.getChildAt(1);
        // Items take the full 400 pixel height and a fixed width; the second item starts at
        // order_history_item_left, past the first one's right edge.
        assertEquals(px(R.dimen.order_history_item_width), first.getWidth());
        assertEquals(400, first.getHeight());
        assertEquals(px(R.dimen.order_history_item_left), second.getLeft());
        assertTrue(first.getRight() < second.getLeft());
    }

    @Test
    public void orderLayoutMarksTheFocusedMonthsStartAcrossFocusAndDelete() {
        var layout = new OrderHisHorizontalLayout(activity);
        // Two items fall in each of two months, and the third item starts the later month.
        String[] dates = {"2026-11-02 10:00", "2026-11-20 09:30", "2026-12-01 08:00", "2026-12-15 21:10"};
        var items = new AutoButtonTimeNoEnlargeView[dates.length];
        for (int i = 0; i < dates.length; i++) {
            items[i] = layout.addItemView(new AutoButtonTimeNoEnlargeView(activity));
            items[i].setOrderDateString(dates[i]);
            // Tags hold each item's index.
            items[i].setTag(i);
        }
        items[2].setAsSelectedStart(true); // each month's first item starts its group
        // Item 2 is marked and then cleared again, leaving item 0 as the only marked start.
        items[2].setAsSelectedStart(false);
        items[0].setAsSelectedStart(true);
        int[] deleted = {-1};
        // Records the index the layout reports for a cancel-menu click.
        layout.OnItemClickedListener(new OrderHisHorizontalLayout.onItemClickListener() {
            @Override
            public void onCancelMenuClicked(int index) {
                deleted[0] = index;
            }
        });
        // The layout is attached so its items can take focus.
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        items[1].requestFocus(); // same month: the mark stays on its first item
        assertTrue(items[0].isActivated());
        items[3].requestFocus(); // into December: the mark moves to December's first item
        assertFalse(items[0].isActivated());
        assertTrue(items[2].isActivated());
        // Kept to check that item 3 moves into the deleted item's place.
        int left = items[2].getLeft();
        delete(layout, items[2]); // December's start: the next item takes over
        assertEquals(2, deleted[0]);
        assertEquals(3, layout.getChildCount());
        assertTrue(items[3].isZoneStart() && items[3].isActivated() && items[3].isFocused());
        assertEquals(left, items[3].getLeft());
        delete(layout, items[3]); // the last item, a start too: focus goes left
        assertEquals(2, layout.getChildCount());
        assertTrue(items[1].isFocused());
    }

    private static void delete(OrderHisHorizontalLayout layout, View item) {
        // The static flag is set so the click counts as a menu click, and it is reset in finally
        // so a failing click cannot leave it set for other tests.
        OrderHisHorizontalLayout.focusInMenu = true;
        try {
            item.performClick();
        } finally {
            OrderHisHorizontalLayout.focusInMenu = false;
        }
        // The layout is then told of the delete, and the looper is idled so the change is laid
        // out.
        layout.updateViewListDelete();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
