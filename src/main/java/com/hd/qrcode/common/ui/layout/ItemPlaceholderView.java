/*
 * Inflates lib_item_placeholder and leaves only its title visible, reading the title text and a
 * width from the HDImageText styleable. The background and text views are set INVISIBLE, so they
 * still take up space in the layout.
 */
package com.hd.qrcode.common.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

/**
 * 带文字的一种样式
 */
public class ItemPlaceholderView extends FrameLayout {
  public View      background;
  public TextView  text;
  public TextView  titleText;

  public ItemPlaceholderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(getContext()).inflate(R.layout.lib_item_placeholder, this);

    background = findViewById(R.id.fr_bg);
    text = (TextView) findViewById(R.id.text);
    background.setVisibility(View.INVISIBLE);
    text.setVisibility(View.INVISIBLE);

    titleText = (TextView) findViewById(R.id.tv_title);
    titleText.setVisibility(View.VISIBLE);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HDImageText);
    String textStr = typedArray.getString(8);
    // A missing attribute keeps the title text from the layout.
    if (textStr != null) {
      titleText.setText(textStr);
    }

    int itemSize = getContext().getResources().getDimensionPixelSize(R.dimen.item_size);
    int layoutWidth = typedArray.getDimensionPixelSize(5, itemSize);
    typedArray.recycle();
    // The background's width comes from index 5 or item_size, while its height is always 5 pixels,
    // since layout params are in pixels.
    int layoutHeight = 5;
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) background.getLayoutParams();
    layoutParams.width = layoutWidth;
    layoutParams.height = layoutHeight;
  }
}
