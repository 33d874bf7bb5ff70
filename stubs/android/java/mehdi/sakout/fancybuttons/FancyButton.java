/*
 * Stand-in for the FancyButton library view (mehdi.sakout.fancybuttons), which no package
 * registry that this project's machines reach serves. It is a small working replacement with only
 * the members that the app calls: a button that layouts inflate, that shows its android:text and
 * that draws its background colour inside a border of its own colour. A layout's android:textColor
 * and plain-colour android:background are kept; otherwise it starts white on the app's colour.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The library's FancyButton is a LinearLayout holding its own text and icon views. This one is a
 * single TextView.
 */
public class FancyButton extends TextView {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final GradientDrawable shape = new GradientDrawable();
    private int backgroundColor = 0xFFB2431A;
    private int borderColor = 0xFF7F2E10;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        if (attrs == null || attrs.getAttributeValue(ANDROID, "textColor") == null) {
            setTextColor(0xFFFFFFFF);
        }
        if (getBackground() instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable) getBackground()).getColor();
        }
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        shape.setCornerRadius(padding / 2f);
        updateShape();
        setBackground(shape);
    }

    public void setText(String text) {
        super.setText(text);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateShape();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        updateShape();
    }

    private void updateShape() {
        shape.setColor(backgroundColor);
        shape.setStroke((int) (2 * getResources().getDisplayMetrics().density), borderColor);
        invalidate();
    }
}
