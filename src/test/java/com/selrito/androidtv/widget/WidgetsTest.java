package com.selrito.androidtv.widget;

import static org.junit.Assert.*;
import android.app.Activity;
import android.view.*;
import android.view.View.MeasureSpec;
import androidx.fragment.app.FragmentActivity;
import com.syvivel.health.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private int px(int dimen) { return activity.getResources().getDimensionPixelSize(dimen); }

    private static void layOut(ViewGroup layout) {
        layout.measure(MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        layout.layout(0, 0, 6000, 400);
    }

    private AutoRelativeView item(int id) {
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
        View tall = layout.getItemView(0), below = layout.getItemView(2);
        assertEquals(tall.getRight() + gap, below.getLeft());
        assertEquals(tall.getBottom(), below.getBottom());
        assertEquals(px(R.dimen.item_horizontal_width), layout.getItemView(5).getWidth());
        assertEquals(layout.getItemView(9).getRight() + gap, layout.getItemView(11).getLeft());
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
        assertEquals(px(R.dimen.order_history_item_width), first.getWidth());
        assertEquals(400, first.getHeight());
        assertEquals(px(R.dimen.order_history_item_left), second.getLeft());
        assertTrue(first.getRight() < second.getLeft());
    }
}
