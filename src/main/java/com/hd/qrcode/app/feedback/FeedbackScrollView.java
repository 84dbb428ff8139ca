/*
 * Scroll view that treats a touch ending with no more than 10 px of vertical travel as a tap. On
 * such a tap, a showing hidView is hidden and tagged "hide", and in pullDownView the img_down
 * arrow is hidden and img_right shown. If hidView is not showing, it is only tagged "show". Every
 * event is still passed on to ScrollView, so scrolling behaves as usual. Both views come through
 * their setters and may be left null.
 */
package com.hd.qrcode.app.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.cstlcn.hdcode.R;

public class FeedbackScrollView extends ScrollView {
	public View pullDownView;
	public View hidView;
	public boolean moved = false;



	
	public FeedbackScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setPullDownView(View pullDownView) {
		this.pullDownView = pullDownView;
	}

	public void setHidView(View hidView) {
		this.hidView = hidView;
	}


	public float downX = 0;
	public float downY = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// Each new gesture starts as a possible tap.
			moved = false;// 重置
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// Only vertical travel from the down point counts. For example, down at y=100 then a
			// move to y=108 keeps moved false, while a move to y=111 sets it. Once set, moved
			// stays true until the next down.
			if (Math.abs(dy) > 10) {
				moved = true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (!moved) {
				if (hidView != null) {
					// isShown also requires every ancestor to be visible, so a hidView inside a
					// hidden parent takes the "show" branch.
					if (hidView.isShown()) {
						hidView.setVisibility(View.GONE);
						hidView.setTag("hide");
						if (pullDownView != null) {
							View img_left = pullDownView.findViewById(R.id.img_right);
							View img_top = pullDownView.findViewById(R.id.img_down);
							if (img_top != null) {
								img_top.setVisibility(View.GONE);
								
							}
							if (img_left != null) {
								img_left.setVisibility(View.VISIBLE);
							}
						}
					} else {
						hidView.setTag("show");
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnViewClick(OnViewClickListener l) {
	}

	public interface OnViewClickListener {

	}
}
