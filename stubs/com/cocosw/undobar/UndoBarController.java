// Stands in for the UndoBar library (com.cocosw.undobar), which is not served: a bar at the foot of
// the screen with the message and an Undo button, gone after a few seconds or once tapped.
package com.cocosw.undobar;

import android.app.Activity;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UndoBarController {
    public interface UndoListener {
        void onUndo(Parcelable token);
    }

    public static class UndoBar {
        private final Activity activity;
        private CharSequence message;
        private UndoListener listener;

        public UndoBar(Activity activity) {
            this.activity = activity;
        }

        public UndoBar message(CharSequence message) {
            this.message = message;
            return this;
        }

        public UndoBar listener(UndoListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The `anim` argument is ignored and the bar appears at once, while the UndoBar library
         * animates it in when `anim` is true.
         */
        public void show(boolean anim) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            LinearLayout bar = new LinearLayout(activity);
            bar.setBackgroundColor(0xFF323232);
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(0xFFFFFFFF);
            bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button undo = new Button(activity);
            undo.setText("Undo");
            undo.setOnClickListener(v -> {
                content.removeView(bar);
                if (listener != null) listener.onUndo(null);
            });
            bar.addView(undo);
            content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bar.postDelayed(() -> content.removeView(bar), 5000);
        }
    }
}
