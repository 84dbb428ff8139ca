/*
 * Wraps an EditText with a search icon, a label and a clear button from lib_input_search, styled
 * from the HDInputSearch styleable. A TextWatcher registered in the constructor toggles the clear
 * button on each edit. It then forwards every callback to the single optional watcher kept in
 * textWatcher. The clear button empties the field, which runs that same watcher path, and
 * setSearchClick gives the icon and the label one shared click listener.
 */
package com.hd.qrcode.common.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cstlcn.hdcode.R;

/**
 * 输入后自动通知，自定义搜索事件
 */
public class HDInputSearch extends RelativeLayout {
  public ImageView     searchIcon;
  public EditText      searchInput;
  public View          closeButton;
  public TextView      searchText;

  /**
   * External listener fed by the internal watcher; while null, edits only toggle the clear button,
   * and setting a new one replaces the old.
   */
  public TextWatcher   textWatcher;

  public HDInputSearch(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.lib_input_search, this);
    searchIcon = (ImageView) findViewById(R.id.img_search);
    searchInput = (EditText) findViewById(R.id.et_search);
    searchText = (TextView) findViewById(R.id.tv_search);
    closeButton = findViewById(R.id.fr_close);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HDInputSearch);
    String hint = typedArray.getString(2);
    // A missing hint attribute leaves whatever hint the layout already defines.
    if (hint != null) {
      searchInput.setHint(hint);
    }

    int defTextColor = context.getColor(R.color.text_gray_light);
    int defBackground = context.getColor(R.color.black);
    int hintColor = typedArray.getColor(1, defTextColor);
    // The colour of the typed text, black by default.
    int textColor = typedArray.getColor(3, defBackground);
    searchInput.setTextColor(textColor);
    searchInput.setHintTextColor(hintColor);

    Drawable icon = typedArray.getDrawable(0);
    if (icon != null) {
      searchIcon.setImageDrawable(icon);
    }
    typedArray.recycle();

    closeButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing goes through setText, so afterTextChanged runs with length 0, hiding this
        // button and notifying the external watcher.
        searchInput.setText("");
      }
    });

    searchInput.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable s) {
        // The button changes only on edits, so before the first edit its visibility is whatever
        // the layout sets.
        if (s.length() > 0) {

          closeButton.setVisibility(View.VISIBLE);
        } else {
          closeButton.setVisibility(View.GONE);
        }

        if (HDInputSearch.this.textWatcher != null) {
          HDInputSearch.this.textWatcher.afterTextChanged(s);
        }
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (HDInputSearch.this.textWatcher != null) {
          HDInputSearch.this.textWatcher.beforeTextChanged(s, start, count, after);
        }
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (HDInputSearch.this.textWatcher != null) {
          HDInputSearch.this.textWatcher.onTextChanged(s, start, before, count);
        }
      }
    });

  }

  public String getInputText() {
    return this.searchInput.getText().toString();
  }

  public void setSearchClick(OnClickListener listener) {
    searchIcon.setOnClickListener(listener);
    searchText.setOnClickListener(listener);
  }

  public void setSearchHintText(String hintText) {
    searchInput.setHint(hintText);
  }

  // 设置搜索框的最大显示个数
  public void setSearchMaxLength(int maxLength) {
    // Replaces any filters already on the field with this single length filter.
    searchInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
  }

  // 重置文本
  public void setSearchText(String text) {
    searchInput.setText(text);
    Editable etext = searchInput.getText();
    // Length is read back after setText because filters may shorten the text: with a limit of 5,
    // "abcdefgh" is stored as "abcde" and the cursor goes to 5, whereas 8 would make setSelection
    // throw.
    int position = etext.length();
    searchInput.setSelection(position); // 移动光标到文本末尾
  }

  /**
   * 设置文本输入框相关事件
   *
   * @param watcher
   */
  public void setTextWatcherListener(TextWatcher watcher) {
    this.textWatcher = watcher;
  }
}
