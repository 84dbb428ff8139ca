/*
 * Shows either an image or a name text in a box measured so its height equals its measured width.
 * Each setIcon overload shows icon and hides iconGroup, while setTextAllName does the reverse, so
 * only one of the two is visible after any setter. All three constructors share initViews, which
 * inflates the layout and finds the views the setters use.
 */
package com.hd.qrcode.common.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

/**
 * 展示用户头像信息 显示符合特殊需求的头像
 */
public class UserIconView extends RelativeLayout {
  public ImageView    icon;
  public ViewGroup    iconGroup;
  public TextView     nameText;

  public UserIconView(Context context) {
    super(context);
    initViews();
  }

  public UserIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public UserIconView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  public int getLayoutId() {
    return R.layout.lib_hd_profile_icon_view;
  }

  /**
   * Final, so subclasses cannot skip the lookups, though they can swap the layout through
   * getLayoutId, which must still contain icon, vgIcon and txvName.
   */
  public final void initViews() {
    inflate(getContext(), getLayoutId(), this);
    icon = (ImageView) findViewById(R.id.icon);
    iconGroup = (ViewGroup) findViewById(R.id.vgIcon);
    nameText = (TextView) findViewById(R.id.txvName);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();
    setMeasuredDimension(width, width);
    // Example: if the parent allows 120px of width, the view reports 120x120 and each child is
    // remeasured with the original width spec and an exact 120px height.
    width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      child.measure(widthMeasureSpec, width);
    }
  }

  public void setIcon(String iconUrl) {
    icon.setVisibility(View.VISIBLE);
    iconGroup.setVisibility(View.GONE);
  }

  public void setIcon(Bitmap bmp) {
    icon.setVisibility(View.VISIBLE);
    iconGroup.setVisibility(View.GONE);
    if (bmp == null) {
      // A null bitmap falls back to the default head drawable.
      icon.setImageResource(R.drawable.ic_hd_default_head);
    } else {
      icon.setImageBitmap(bmp);
    }
  }

  public void setIcon(int resId) {
    icon.setVisibility(View.VISIBLE);
    iconGroup.setVisibility(View.GONE);
    icon.setImageResource(resId);
  }

  public void setTextAllName(String iconUrl) {
    icon.setVisibility(View.GONE);
    iconGroup.setVisibility(View.VISIBLE);
    nameText.setText(iconUrl);
  }
}
