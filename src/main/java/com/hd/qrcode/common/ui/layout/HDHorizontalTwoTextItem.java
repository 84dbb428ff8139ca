/*
 * Fills the layout, orientation, gravity and colour hooks of HDTwoTextItem so the item is built as
 * one horizontal row from lib_two_text_horizontal.
 */
package com.hd.qrcode.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.cstlcn.hdcode.R;

/**
 * Side-by-side variant: the texts are centred vertically, and the second is black by default.
 */
public class HDHorizontalTwoTextItem extends HDTwoTextItem {

  public HDHorizontalTwoTextItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void initGravity() {
    setGravity(Gravity.CENTER_VERTICAL);
  }

  @Override
  public int getText2DefaultColor() {
    // The colour is read from resources each time the hook is called.
    return getContext().getResources().getColor(R.color.black);
  }

  @Override
  public int getOrientation() {
    return LinearLayout.HORIZONTAL;
  }

  @Override
  public int getLayoutId() {
    return R.layout.lib_two_text_horizontal;
  }
}
