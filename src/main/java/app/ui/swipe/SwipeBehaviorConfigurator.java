package app.ui.swipe;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class SwipeBehaviorConfigurator {

	/**
	 * Sets the behavior's fields once here; no reference is kept.
	 */
	public SwipeBehaviorConfigurator(SwipeDismissBehavior<?> behavior) {
		behavior.e = SwipeDismissBehavior.D(0, 0.1f, 1);
		behavior.f = SwipeDismissBehavior.D(0, 0.6f, 1);
		behavior.c_4 = 0;
	}

}
