/*
 * Keeps a clear icon on the chosen side while the field has text, and removes it when empty. A
 * TextWatcher refreshes the icon after every text change. onTouchEvent treats a release inside the
 * icon's strip as a clear: it empties the text, fires the listener and consumes the event.
 */
package com.appyet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a clear icon on its left or right edge while it holds text. A tap on the icon
 * clears the text and tells the listener.
 */
public class ClearableEditText extends AppCompatEditText {

    public enum Location {LEFT, RIGHT}

    public interface Listener {
        void didClearText();
    }

    private final Drawable clearIcon;
    private Location location = Location.RIGHT;
    private Listener listener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
        // The icon is a square sized to the text size at construction. A later text size change
        // does not resize it.
        int size = (int) getTextSize();
        clearIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Covers text already set during super's constructor, before the watcher was added.
        updateClearIcon();
    }

    public void setClearIconLocation(Location location) {
        this.location = location;
        updateClearIcon();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void updateClearIcon() {
        // The other side is always passed null, so switching location moves the icon instead of
        // duplicating it.
        Drawable icon = length() > 0 ? clearIcon : null;
        if (location == Location.LEFT)
            setCompoundDrawables(icon, null, null, null);
        else
            setCompoundDrawables(null, null, icon, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch is checked, and only while there is text, since the icon is
        // hidden otherwise.
        if (length() > 0 && event.getAction() == MotionEvent.ACTION_UP) {
            // The hit strip spans the icon's width plus the compound drawable padding.
            int iconWidth = clearIcon.getBounds().width() + getCompoundDrawablePadding();
            boolean onIcon = location == Location.LEFT
                    ? event.getX() <= getPaddingLeft() + iconWidth
                    : event.getX() >= getWidth() - getPaddingRight() - iconWidth;
            if (onIcon) {
                // Emptying the text runs afterTextChanged, which hides the icon before the
                // listener is told.
                setText("");
                if (listener != null)
                    listener.didClearText();
                // Returning true consumes the release, so super does not handle it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
