/*
 * Callback pair for a view attaching to and detaching from a window.
 */
package app.ui.swipe;

import android.view.View;

public interface ViewAttachListener {

	void onViewAttachedToWindow(View view);

	void onViewDetachedFromWindow(View view);

}
