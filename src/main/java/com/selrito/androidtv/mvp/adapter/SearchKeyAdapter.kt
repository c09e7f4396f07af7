/*
 * Gives a RecyclerView 36 one-character keys, A to Z then 0 to 9, and hands the text of a clicked
 * key to the listener set through setOnKeyInputListener. Each holder turns its key black on white
 * when focused and white on a translucent background otherwise, and lets FocusAnimator animate the
 * change.
 */
package com.selrito.androidtv.mvp.adapter

import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvivel.health.R
import helper.FocusAnimator

/**
 * Background of a key without focus; a focused key gets plain white instead.
 */
private const val KEY_BACKGROUND = 0x33FFFFFF

/**
 * On-screen key grid of the search screen: A-Z, then 0-9, six keys a row. A clicked key is
 * handed to the key input listener.
 */
class SearchKeyAdapter : RecyclerView.Adapter<SearchKeyAdapter.KeyHolder>() {

    /**
     * Built once: 26 letters then 10 digits, so position 0 is "A", 25 is "Z", 26 is "0" and 35 is
     * "9".
     */
    private val keys: List<String> = (('A'..'Z') + ('0'..'9')).map { it.toString() }

    private var onKeyInput: ((String) -> Unit)? = null

    fun setOnKeyInputListener(listener: (String) -> Unit) {
        onKeyInput = listener
    }

    override fun getItemCount(): Int = keys.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyHolder =
        KeyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_key, parent, false))

    override fun onBindViewHolder(holder: KeyHolder, position: Int) {
        val key = keys[position]
        holder.keyTv.text = key
        // The listener is read at click time, so one set after binding still gets the key; with
        // none set the click does nothing.
        holder.itemView.setOnClickListener { onKeyInput?.invoke(key) }
    }

    class KeyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val keyTv: TextView = view.findViewById(R.id.search_key_tv)

        init {
            view.setOnFocusChangeListener { v, hasFocus ->
                keyTv.setTextColor(if (hasFocus) Color.BLACK else Color.WHITE)
                v.setBackgroundColor(if (hasFocus) Color.WHITE else KEY_BACKGROUND)
                FocusAnimator.animateFocus(v, hasFocus)
            }
        }
    }

    /** Even gap around each key. */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // 4 dp in pixels on every side, so at density 2.0 it is 8 px and two neighbouring keys
            // sit 16 px apart.
            val gap = (4 * view.resources.displayMetrics.density).toInt()
            outRect.set(gap, gap, gap, gap)
        }
    }
}
