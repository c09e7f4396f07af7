/*
 * Shows short toasts of a text or a string resource; the resource form resolves its string, then
 * hands it to the text form.
 */
package util

import android.content.Context
import android.widget.Toast

/** Shows short toasts; a missing context shows nothing. */
object ToastUtil {
    @JvmStatic
    fun show(context: Context?, resId: Int) {
        context ?: return
        show(context, context.getString(resId))
    }

    @JvmStatic
    fun show(context: Context?, text: CharSequence) {
        context ?: return
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
