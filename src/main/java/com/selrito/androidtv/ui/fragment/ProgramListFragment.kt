package com.selrito.androidtv.ui.fragment

import android.view.View

/** The program list page; here only the focus id that its column and program cards share. */
class ProgramListFragment {
    companion object {
        /** View id of the focused sub-column label, where column cards send focus. */
        var focusColumnId: Int = View.NO_ID
    }
}
