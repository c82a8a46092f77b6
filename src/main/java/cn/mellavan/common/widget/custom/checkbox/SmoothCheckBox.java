/*
 * A CheckBox with only the two-argument constructor that layout inflation calls, so it can be
 * declared in XML.
 */
package cn.mellavan.common.widget.custom.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The login screens' "remember me" box.
 */
public class SmoothCheckBox extends CheckBox {

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
