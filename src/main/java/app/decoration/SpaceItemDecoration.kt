package app.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for the card lists: 10dp around each row, with the gap between rows not doubled.
 */
class SpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * toInt truncates, so density 2.75 gives 27px and 1.5 gives 15px.
     */
    private val space = (10 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
        outRect.bottom = space
        // Only the first row gets top spacing. Later rows rely on the row above's bottom, so the
        // gap between rows is 10dp rather than 20dp.
        if (parent.getChildAdapterPosition(view) == 0) outRect.top = space
    }
}
