/*
 * Receives the adapter position of a tapped list row.
 */
package app.ui.adapter;

//列表点击事件
public interface OnItemClickListener {
    void onItemClick(int position);
}
