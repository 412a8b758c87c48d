/*
 * A TextView subclass that only forwards the three standard view constructors to TextView and adds
 * no behaviour of its own.
 */
package nl.pelnovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IgnoreFactoryTextView extends TextView {

    public IgnoreFactoryTextView(Context context) {
        super(context);
    }

    public IgnoreFactoryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreFactoryTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
