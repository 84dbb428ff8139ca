/*
 * Callback given a view together with its previous position and size.
 */
package app.ui.swipe;

import android.view.View;

public interface LayoutChangeListener {

	void onLayoutChange(View view, int previousX, int previousY, int previousWidth, int previousHeight);

}
