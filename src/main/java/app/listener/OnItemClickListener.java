/*
 * Click callback receiving the tapped view and its list position.
 */
package app.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view,int position);
}
