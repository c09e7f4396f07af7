/*
 * Holds the program search results for a RecyclerView and shows each card's name and image. Clicks
 * go to the item listener, and binding near the end asks the load-more listener for another page.
 * setData replaces the list, appendData adds a page with a range insert, and clearData empties it;
 * setData and clearData also reset loadMoreAt so the next bind near the end can ask again. The
 * attached RecyclerView is kept so the load-more call can be posted instead of run during binding.
 */
package com.selrito.androidtv.mvp.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrito.androidtv.mvp.data.Program
import com.syvivel.health.R
import helper.FocusAnimator
import util.ImageLoader

/**
 * Binding any of the last COLUMNS positions counts as reaching the end of the list.
 */
private const val COLUMNS = 4

/**
 * Result cards of the program search (image and name). Binding a card of the last row asks once
 * per list size for more.
 */
class SearchProgramAdapter : RecyclerView.Adapter<SearchProgramAdapter.ProgramHolder>() {

    private val programs = ArrayList<Program>()

    private var onItemClick: ((Program) -> Unit)? = null

    private var onLoadMore: (() -> Unit)? = null

    /**
     * Item count at which load-more last fired; -1 means it has not fired for the current data.
     */
    private var loadMoreAt = -1

    private var recyclerView: RecyclerView? = null

    fun setOnItemClickListener(listener: (Program) -> Unit) {
        onItemClick = listener
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMore = listener
    }

    fun setData(list: List<Program>?) {
        programs.clear()
        list?.let { programs.addAll(it) }
        loadMoreAt = -1
        notifyDataSetChanged()
    }

    fun appendData(list: List<Program>?) {
        if (list.isNullOrEmpty()) return
        val start = programs.size
        programs.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clearData() {
        programs.clear()
        loadMoreAt = -1
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = programs.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgramHolder =
        ProgramHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_program, parent, false))

    override fun onBindViewHolder(holder: ProgramHolder, position: Int) {
        val program = programs[position]
        holder.nameTv.text = program.program_name
        // A null or blank image_hori falls back to image_vert.
        ImageLoader.load(holder.imageView, if (program.image_hori.isNullOrBlank()) program.image_vert else program.image_hori)
        holder.itemView.setOnClickListener { onItemClick?.invoke(program) }

        // With 20 items, binding position 16 fires once and sets loadMoreAt to 20, and later binds
        // of 16..19 are skipped until appendData grows the list, say to 40. If a page brings
        // nothing, appendData returns early, the count stays 20 and no further request follows.
        if (position >= itemCount - COLUMNS && loadMoreAt != itemCount) {
            loadMoreAt = itemCount
            val rv = recyclerView
            // Posting runs the listener after the current pass, so a listener that appends data
            // does not notify the adapter in the middle of binding.
            if (rv != null) rv.post { onLoadMore?.invoke() } else onLoadMore?.invoke()
        }
    }

    /**
     * Clears the image and the click listener so a recycled holder neither shows nor opens the old
     * program.
     */
    override fun onViewRecycled(holder: ProgramHolder) {
        ImageLoader.clear(holder.imageView)
        holder.itemView.setOnClickListener(null)
    }

    class ProgramHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.search_program_img)
        val nameTv: TextView = view.findViewById(R.id.search_program_name)

        init {
            view.setOnFocusChangeListener { v, hasFocus -> FocusAnimator.animateFocus(v, hasFocus) }
        }
    }

    /** Even gap around each card. */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // 10 dp in pixels on every side; at density 1.5 that is 15 px.
            val gap = (10 * view.resources.displayMetrics.density).toInt()
            outRect.set(gap, gap, gap, gap)
        }
    }
}
