/*
 * Configures a SwipeDismissBehavior on construction: alpha fades between 10% and 60% of the swipe
 * distance, and only start-to-end swipes are allowed.
 */
package app.ui.swipe;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeBehaviorConfigurator {

	public SwipeBehaviorConfigurator(SwipeDismissBehavior<?> behavior) {
		behavior.setStartAlphaSwipeDistance(0.1f);
		behavior.setEndAlphaSwipeDistance(0.6f);
		behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
	}

}
