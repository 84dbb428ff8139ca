/*
 * Builds an item from lib_text_image_item: an icon inside a sized background view, with a caption
 * below or beside it. The constructor looks up the three child views first, because every later
 * step writes into them. It then applies caption, colour, drawables and sizes from the HDImageText
 * styleable, editing layout params in place during construction. The public setters change icon,
 * background, caption and colour afterwards, each on its own.
 */
package com.hd.qrcode.common.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

/**
 * Icon drawn over a sized background, with a caption, all taken from the inflated layout and
 * styled by the R.styleable.HDImageText attributes.
 */
public class HDImageText extends RelativeLayout {
  // Field
  public ImageView      image;
  public TextView       text;
  public View           background;

  public HDImageText(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(getContext()).inflate(R.layout.lib_text_image_item, this);
    this.setGravity(Gravity.CENTER_HORIZONTAL);

    image = (ImageView) findViewById(R.id.img);
    text = (TextView) findViewById(R.id.text);
    background = findViewById(R.id.fr_bg);

    // The numbers passed to the getters are positions within the HDImageText styleable, and each
    // getter returns its fallback when that attribute is absent from the XML.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HDImageText);
    String textStr = typedArray.getString(8);
    text.setText(textStr);

    int textColor = typedArray.getColor(6, Color.BLACK);
    text.setTextColor(textColor);

    Drawable background = typedArray.getDrawable(0);
    // Drawables are applied only when given, so otherwise the background and icon defined in the
    // layout stay.
    if (background != null) {
      this.background.setBackground(background);
    }

    Drawable foreground = typedArray.getDrawable(4);
    if (foreground != null) {
      this.image.setImageDrawable(foreground);
    }

    int textPadding = typedArray.getDimensionPixelSize(7,
        getContext().getResources().getDimensionPixelSize(R.dimen.item_padding_10));
    // The cast to RelativeLayout.LayoutParams requires fr_bg to be a direct child of this view in
    // the inflated layout.
    LayoutParams layoutParams = (LayoutParams) this.background.getLayoutParams();
    layoutParams.bottomMargin = textPadding;

    int itemSize = getContext().getResources().getDimensionPixelSize(R.dimen.item_size);
    // Width and height fall back separately: setting only the index 3 attribute to 80dp gives an
    // 80dp-wide background whose height is still item_size.
    int layoutWidth = typedArray.getDimensionPixelSize(3, itemSize);
    int layoutHeight = typedArray.getDimensionPixelSize(2, itemSize);
    layoutParams.width = layoutWidth;
    layoutParams.height = layoutHeight;

    int itemImgSize = getContext().getResources().getDimensionPixelSize(R.dimen.item_img_size);
    int iconWidth = typedArray.getDimensionPixelSize(5, itemImgSize);
    int iconHeight = typedArray.getDimensionPixelSize(1, itemImgSize);
    // All attribute reads finish before recycle, since the TypedArray must not be used after it is
    // returned.
    typedArray.recycle();
    // This cast requires img to sit directly inside a FrameLayout.
    FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) image.getLayoutParams();
    iconParams.width = iconWidth;
    iconParams.height = iconHeight;
  }

  /**
   * 设置图标资源
   *
   * @param id
   *          资源id
   */
  public void setImageSrc(int id) {
    image.setImageResource(id);
  }

  /**
   * 设置图标样式 background资源
   *
   * @param id
   *          资源id
   */
  public void setImgBackground(int id) {
    this.background.setBackgroundResource(id);
  }

  /**
   * 设置title文本
   *
   * @param str
   */
  public void setText(String str) {
    text.setText(str);
  }

  /**
   * 设置title文本颜色
   *
   * @param color
   */
  public void setTextColor(int color) {
    text.setTextColor(color);
  }
}
