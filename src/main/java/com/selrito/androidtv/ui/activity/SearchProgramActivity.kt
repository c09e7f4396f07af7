/*
 * A search screen for a TV app that is driven by an on-screen keyboard: key presses build a query
 * in a text view, and every change to that text passes through updateQuery, which either resets
 * the result area or starts a search from the first page. Every search goes through requestSearch,
 * which cancels the running job, calls the API with the current text, page and pageSize, and hands
 * the reply to a callback. The result grid's load-more listener advances page and appends rows
 * until hasMore is cleared. The page, hasMore and searchJob fields are shared by these paths, so
 * each new query must reset page and hasMore before it requests.
 */
package com.selrito.androidtv.ui.activity

import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrito.androidtv.mvp.adapter.SearchKeyAdapter
import com.selrito.androidtv.mvp.adapter.SearchProgramAdapter
import com.selrito.androidtv.mvp.data.ProgramList
import com.selrito.androidtv.mvp.data.SearchProgramData
import com.selrito.androidtv.utils.getColorCompat
import com.selrito.androidtv.utils.hide
import com.selrito.androidtv.utils.enableFocus
import com.selrito.androidtv.utils.show
import com.syvivel.health.R
import helper.AppNavigator
import helper.EventTracker
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import api.ApiClient
import retrofit2.await
import util.Logger
import util.ToastUtil

class SearchProgramActivity : BaseActivity() {

    private lateinit var btnClose: TextView
    private lateinit var labelTv: TextView
    private lateinit var clearImg: ImageView
    private lateinit var clearTv: TextView
    private lateinit var clearGroup: LinearLayoutCompat
    private lateinit var deleteImg: ImageView
    private lateinit var deleteTv: TextView
    private lateinit var deleteGroup: LinearLayoutCompat

    private lateinit var keyRV: RecyclerView
    private lateinit var keyAdapter: SearchKeyAdapter

    private lateinit var resultRV: RecyclerView
    private lateinit var resultAdapter: SearchProgramAdapter

    private lateinit var emptyGroup: LinearLayoutCompat
    private lateinit var inputTv: TextView
    private lateinit var hintImg: ImageView

    private val tag: String = "SearchProgramActivity"

    /**
     * Rows asked for per request; searchFirstPage also compares the first page's size against it
     * to judge whether more pages may follow.
     */
    private val pageSize = 20

    /**
     * Cleared when a page comes back empty or the first page is short; while false, the load-more
     * listener does nothing.
     */
    private var hasMore = true

    /**
     * Page number sent with each request, starting at 1; searchFirstPage resets it and
     * loadNextPage increments it before requesting.
     */
    private var page = 1

    /** The running search; a newer one cancels it, so an older reply never lands. */
    private var searchJob: Job? = null

    /**
     * A touch that the gesture detector consumes is not dispatched any further to the child views.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (gestureDetector.onTouchEvent(event))
            return true

        return super.dispatchTouchEvent(event)
    }

    override fun onResume() {
        super.onResume()
        EventTracker.onPageCreate("${tag}::节目搜索")
    }

    override fun onStop() {
        super.onStop()
        EventTracker.onPageRelease("${tag}::节目搜索")
    }

    override fun getLayoutId(): Int = R.layout.activity_search_program

    override fun initViews(savedInstanceState: Bundle?) {
        // 键盘
        keyRV = findViewById(R.id.search_key_rv)

        btnClose = findViewById(R.id.search_close)
        clearGroup = findViewById(R.id.search_clear_group)
        clearImg = findViewById(R.id.search_clear_img)
        clearTv = findViewById(R.id.search_clear_tv)
        deleteGroup = findViewById(R.id.search_delete_group)
        deleteImg = findViewById(R.id.search_delete_img)
        deleteTv = findViewById(R.id.search_delete_tv)

        // 搜索
        inputTv = findViewById(R.id.search_input_tv)

        // 无内容
        emptyGroup = findViewById(R.id.search_empty_group)
        hintImg = findViewById(R.id.search_hint_img)

        // 结果
        resultRV = findViewById(R.id.search_result_rv)

        labelTv = findViewById(R.id.search_label_tv)

        hintImg.show()
        labelTv.hide()

        // 关闭
        btnClose.setOnFocusChangeListener { _, hasFocus -> onCloseFocusChange(hasFocus) }
        btnClose.setOnClickListener { onCloseClick() }
        btnClose.enableFocus()


        // 键盘操作
        keyAdapter = SearchKeyAdapter()
        // Each accepted key is appended to the current text and starts a new first-page search,
        // e.g. text "AB" plus key "C" searches "ABC".
        keyAdapter.setOnKeyInputListener {
            // maximum length of the search text
            if (inputTv.text.length >= 20)
                return@setOnKeyInputListener

            val query = "${inputTv.text}${it}"
            updateQuery(query)
        }

        keyRV.layoutManager = GridLayoutManager(this, 6)
        keyRV.addItemDecoration(SearchKeyAdapter.ItemDecoration())
        keyRV.adapter = keyAdapter

        // 节目列表
        resultAdapter = SearchProgramAdapter()
        resultAdapter.setOnItemClickListener {
            AppNavigator.openProgram(this, null, it.id, null)
        }

        // Paging happens only while hasMore is true; a new query sets it back to true.
        resultAdapter.setOnLoadMoreListener {
            if (!hasMore) return@setOnLoadMoreListener

            loadNextPage()
        }

        resultRV.layoutManager = GridLayoutManager(this, 4)
        resultRV.addItemDecoration(SearchProgramAdapter.ItemDecoration())
        resultRV.adapter = resultAdapter

        // 清除
        clearGroup.setOnFocusChangeListener { _, hasFocus -> onClearFocusChange(hasFocus) }
        clearGroup.setOnClickListener { onClearClick() }
        clearGroup.enableFocus()

        // 删除
        deleteGroup.setOnFocusChangeListener { _, hasFocus -> onDeleteFocusChange(hasFocus) }
        deleteGroup.setOnClickListener { onDeleteClick() }
        deleteGroup.enableFocus()
    }

    /**
     * The page is incremented first because requestSearch sends the current value of page. An
     * empty page clears hasMore and shows a toast; otherwise its rows are appended below the
     * existing ones.
     */
    private fun loadNextPage() {
        page++
        requestSearch {
            if (it.list.row.isNullOrEmpty()) {
                hasMore = false
                ToastUtil.show(this, R.string.no_more_data)
                return@requestSearch
            } else {
                resultAdapter.appendData(it.list.row)
                return@requestSearch
            }
        }
    }

    private fun onCloseFocusChange(hasFocus: Boolean) {
        val color = if (hasFocus) R.color.black else R.color.white
        btnClose.setTextColor(getColorCompat(color))
    }

    private fun onCloseClick() {
        finish()
    }

    private fun onClearFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            clearImg.setImageResource(R.drawable.ic_clr_s)
            clearTv.setTextColor(getColorCompat(R.color.black))
        } else {
            clearImg.setImageResource(R.drawable.ic_clr_n)
            clearTv.setTextColor(getColorCompat(R.color.white))
        }
    }

    private fun onClearClick() {
        updateQuery("")
    }

    private fun onDeleteFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            deleteImg.setImageResource(R.drawable.ic_del_s)
            deleteTv.setTextColor(getColorCompat(R.color.black))
        } else {
            deleteImg.setImageResource(R.drawable.ic_del_n)
            deleteTv.setTextColor(getColorCompat(R.color.white))
        }
    }

    /**
     * Blank text, including text of only spaces, is left untouched; otherwise the last character
     * is dropped, e.g. "ABC" becomes "AB", and a single character becomes "", which resets the
     * view.
     */
    private fun onDeleteClick() {
        if (inputTv.text.isNullOrBlank())
            return

        updateQuery("${inputTv.text.subSequence(0, inputTv.text.length - 1)}")
    }

    /**
     * Single entry point for query changes: it sets the text, then shows the hint and clears the
     * results for blank input, or hides the hint and searches from page 1.
     */
    private fun updateQuery(query: String) {
        inputTv.text = query

        if (query.isBlank()) {
            hintImg.show()
            labelTv.hide()
            emptyGroup.hide()
            resultAdapter.clearData()
        } else {
            hintImg.hide()
            labelTv.show()
            searchFirstPage()
        }
    }


    private fun searchFirstPage() {
        hasMore = true
        page = 1
        requestSearch {
            if (it.list.row.isNullOrEmpty()) {
                hasMore = false
                emptyGroup.show()
                resultAdapter.clearData()
                return@requestSearch
            } else {
                // A first page of 1 to 19 rows sets hasMore to false. A page of exactly 20 rows,
                // or of more than 20, leaves it true, so load-more can still ask for page 2.
                hasMore = !(it.list.row.size <= pageSize && it.list.row.size % pageSize != 0)
                emptyGroup.hide()
                Logger.log("Search", "${it.list.row.size}")
                resultAdapter.setData(it.list.row)
                return@requestSearch
            }
        }
    }

    private fun requestSearch(callback: (SearchProgramData) -> Unit) {
        showLoading()
        // The old job is cancelled before the new one is stored, so only the most recent request
        // can invoke its callback.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            try {
                val result = ApiClient.searchProgram(inputTv.text.toString(), page, pageSize).await()
                // Only a return_code of "0" reaches the callback; any other code just hides the
                // loading indicator and leaves the shown results as they are.
                if (result.return_code == "0") {
                    callback.invoke(result)
                }
                hideLoading()
            } catch (e: CancellationException) {
                // Cancelled by a newer search or by leaving the screen: nothing to show.
                throw e
            } catch (e: Exception) {
                // Any other failure is handed to the callback as an empty list. On a first-page
                // search this shows the empty view; on a load-more it stops paging and shows the
                // no-more-data toast.
                callback.invoke(SearchProgramData(ProgramList(ArrayList())))
                ApiClient.logError(e)
                hideLoading()
            }
        }
    }
}
