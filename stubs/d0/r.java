/* Stand-in for the text span builder library (obfuscated as d0.r), whose build no registry serves.
 * Only the members the app calls: m starts building for a TextView, a appends a part, g sets the
 * absolute text size of the last part, e makes it bold, d sets the built text on the TextView.
 * As in that library, styles set after an append apply to the part just appended.
 */
package d0;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public final class r {

    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart;

    private r(TextView textView) {
        this.textView = textView;
    }

    /** Starts building the text of textView. */
    public static r m(TextView textView) {
        return new r(textView);
    }

    /** Appends a part; the styles set next apply to it. */
    public r a(CharSequence text) {
        lastStart = builder.length();
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    /** Sets the last part's text size in pixels. */
    public r g(int px) {
        return span(new AbsoluteSizeSpan(px));
    }

    /** Makes the last part bold. */
    public r e() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    /** Sets the built text on the TextView and returns it. */
    public SpannableStringBuilder d() {
        if (textView != null) {
            textView.setText(builder);
        }
        return builder;
    }

    private r span(Object what) {
        builder.setSpan(what, lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
