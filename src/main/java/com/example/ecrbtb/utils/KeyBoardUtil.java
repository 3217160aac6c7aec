/*
 * Hides a dialog's soft keyboard through InputMethodManager.
 */
package com.example.ecrbtb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /** Hides the soft keyboard opened by an input inside the dialog. */
    public static void closeKeyboard(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        View view = dialog.getCurrentFocus();
        // Without a focused view the decor view's window token is used; it belongs to the dialog's
        // window all the same.
        if (view == null && dialog.getWindow() != null) {
            view = dialog.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
