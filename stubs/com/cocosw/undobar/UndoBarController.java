// Stands in for the UndoBar library (com.cocosw.undobar), which is not served: the message shows as a Toast.
package com.cocosw.undobar;

import android.app.Activity;
import android.widget.Toast;

public class UndoBarController {
    public static class UndoBar {
        private final Activity activity;
        private CharSequence message;

        public UndoBar(Activity activity) {
            this.activity = activity;
        }

        public UndoBar message(CharSequence message) {
            this.message = message;
            return this;
        }

        public void show(boolean anim) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
