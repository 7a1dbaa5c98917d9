package com.cocosw.undobar;
import android.app.Activity;
public class UndoBarController {
    public static class UndoBar {
        public UndoBar(Activity activity) { }
        public UndoBar message(CharSequence message) { return this; }
        public void show(boolean anim) { }
    }
}
