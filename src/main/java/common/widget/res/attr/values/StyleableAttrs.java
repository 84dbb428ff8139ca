package common.widget.res.attr.values;

import com.cstlcn.hdcode.R;

/**
 * Attribute arrays of the custom widgets in com.hd.qrcode.common.ui.layout. The widgets read them
 * by index, so the attrs in each declare-styleable (values/screens.xml) keep the order of those
 * indices.
 */
public final class StyleableAttrs {
    public static final int[] imageText = R.styleable.HDImageText;
    public static final int[] inputSearch = R.styleable.HDInputSearch;
    public static final int[] twoText = R.styleable.HDTwoTextItem;
}
