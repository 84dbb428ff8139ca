/*
 * Shows two stacked text views from an inflated layout, setting their text and colours from the
 * HDTwoTextItem styleable. The constructor calls the overridable getOrientation, getLayoutId,
 * initGravity and the two default-colour methods, so a subclass changes layout, orientation,
 * gravity or default colours by overriding them.
 */
package com.hd.qrcode.common.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

/**
 * 上下形式，带有文字的公共控件
 */
public class HDTwoTextItem extends LinearLayout {
  public TextView text1;
  public TextView text2;

  public HDTwoTextItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    // These overridable calls run inside the superclass constructor, before any subclass field
    // initialisers, so overrides must not rely on subclass fields.
    setOrientation(this.getOrientation());
    LayoutInflater.from(context).inflate(getLayoutId(), this);
    initGravity();
    text1 = (TextView) findViewById(R.id.text1);
    text2 = (TextView) findViewById(R.id.text2);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HDTwoTextItem);
    String text1Str = typedArray.getString(0);
    String text2Str = typedArray.getString(2);

    int defText1Color = getText1DefaultColor();
    int defText2Color = getText2DefaultColor();
    // With no colour attribute, each text falls back to its getter, and both getters return
    // text_gray_light here.
    int text1Color = typedArray.getColor(1, defText1Color);
    int text2Color = typedArray.getColor(3, defText2Color);
    typedArray.recycle();

    text1.setTextColor(text1Color);
    text2.setTextColor(text2Color);

    text1.setText(text1Str);
    text2.setText(text2Str);
  }

  public void initGravity() {
    setGravity(Gravity.CENTER_HORIZONTAL);
  }

  public int getText1DefaultColor() {
    return getContext().getResources().getColor(R.color.text_gray_light);
  }

  public int getText2DefaultColor() {
    return getContext().getResources().getColor(R.color.text_gray_light);
  }

  public void setText1(String text) {
    text1.setText(text);
  }

  public void setText2(String text) {
    text2.setText(text);
  }

  public int getLayoutId() {
    return R.layout.lib_two_text;
  }

  public int getOrientation() {
    return LinearLayout.VERTICAL;
  }
}
