/*
 * Always sets the text, unlike the library's adapter, which skips text equal to what the view
 * already shows.
 */
package android.databinding.adapters;

import android.widget.TextView;

/**
 * Stand-in for the data binding runtime's text adapter (com.android.databinding:library, served by
 * no registry here).
 */
public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }
}
