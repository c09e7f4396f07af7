package event

import com.selrito.androidtv.mvp.data.ChildLabel

/** Carries the labels whose focus state changed; each label card bound to one of them redraws. */
class FocusedLabelEvent(val label1: ChildLabel? = null, val label2: ChildLabel? = null)
