/*
 * A link movement method for TextView. When a tap lands outside the laid-out text, it clears the
 * selection and falls back to plain touch handling instead of link handling. Newer platforms keep
 * the stock behaviour, and one shared instance is created lazily by getInstance.
 */
package app.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.core.os.BuildCompat;

public class SelectionLinkMovement extends LinkMovementMethod {
    private static SelectionLinkMovement instance;

    private SelectionLinkMovement() {
    }

    @NonNull
    public static SelectionLinkMovement getInstance() {
        // The private constructor leaves this as the only way to obtain the shared instance.
        if (instance == null) {
            instance = new SelectionLinkMovement();
        }

        return instance;
    }

    @Override
    @OptIn(markerClass = BuildCompat.PrereleaseSdkCheck.class)
    public boolean onTouchEvent(@Nullable TextView widget, @Nullable Spannable buffer, @Nullable MotionEvent event) {
        // When BuildCompat.isAtLeastV() is true, the stock link handling runs unchanged.
        if (BuildCompat.isAtLeastV())
            return super.onTouchEvent(widget, buffer, event);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates; for example, x 120 with 16 padding
            // and 40 scroll becomes 144.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // getLineForVertical clamps an out-of-range y to the first or last line, so y is
            // bounds-checked separately below.
            int line = layout.getLineForVertical(y);

            boolean clickedEmptySpace = y < 0 || y > layout.getHeight() ||
                    x < layout.getLineLeft(line) || x > layout.getLineRight(line);

            if (clickedEmptySpace) {
                Selection.removeSelection(buffer);

                // Returns Touch's result, skipping the superclass link handling for this event.
                return Touch.onTouchEvent(widget, buffer, event);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
