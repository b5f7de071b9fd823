/*
 * A dialog preference that edits a colour stored as a string. Each time the dialog opens, a new
 * ColorPicker is filled from the persisted value, or from defaultColor when nothing is stored.
 * Only a positive close writes the picker's string back; a cancel leaves the stored value alone.
 */
package tw.ixmenix.happybirthday;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import tw.ixmenix.widget.ColorListener;
import tw.ixmenix.widget.ColorPicker;

public class ColorPickerPreference extends DialogPreference implements ColorListener {
    private Context context;
    private String defaultColor = "255,255,255,255";
    ColorPicker colorPicker;

    public ColorPickerPreference(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        // This replaces the field's "255,255,255,255" initial value with the android:defaultValue
        // attribute, which is null when that attribute is absent.
        defaultColor = attr.getAttributeValue("http://schemas.android.com/apk/res/android",
                "defaultValue");
        setPersistent(true);
    }

    public ColorPickerPreference(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setPersistent(true);
    }

    @Override
    protected View onCreateDialogView() {
        // The picker is rebuilt on every open, so onDialogClosed always reads the instance shown
        // in the latest dialog.
        colorPicker = new ColorPicker(context, getPersistedString(defaultColor), this);
        return colorPicker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            persistString(colorPicker.getColorString());
        }
        super.onDialogClosed(positiveResult);
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
        // A default value that is not a String throws ClassCastException here.
        defaultColor = (String) defaultValue;
    }
}
