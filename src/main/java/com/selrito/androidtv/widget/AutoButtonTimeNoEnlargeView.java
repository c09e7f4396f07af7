package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Order item of OrderHisHorizontalLayout; it does not grow on focus. It holds its order date
 * ("yyyy-MM..."), whether it starts its month's group, and the mark of the focused group's start
 * (the activated state). Marking an item as the selected start also makes it its group's start.
 */
public class AutoButtonTimeNoEnlargeView extends RelativeLayout {

    private String orderDateString = "";
    private boolean zoneStart;

    public AutoButtonTimeNoEnlargeView(Context context) {
        super(context);
    }

    public AutoButtonTimeNoEnlargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoButtonTimeNoEnlargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getOrderDateString() {
        return orderDateString;
    }

    public void setOrderDateString(String orderDateString) {
        this.orderDateString = orderDateString;
    }

    public boolean isZoneStart() {
        return zoneStart;
    }

    public void setAsSelectedStart(boolean selected) {
        if (selected) {
            zoneStart = true;
        }
        setActivated(selected);
    }
}
