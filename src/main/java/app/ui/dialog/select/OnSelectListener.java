/*
 * Empty selection listener; SelectItemClickListener casts it to SaveResultListener before use.
 */
package app.ui.dialog.select;

public interface OnSelectListener {
}
