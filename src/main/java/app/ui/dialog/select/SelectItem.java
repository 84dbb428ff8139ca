/*
 * One selectable row: text is shown, and selected shows its divider line.
 */
package app.ui.dialog.select;

//每一项实体类
public class SelectItem {
    public boolean selected = false;
    public String text = "";
}
