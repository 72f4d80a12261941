package com.zalmenia.altindovizkurlari.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Genel {

    /** Hides the soft keyboard shown for the window that root is in. */
    public static void RemovePhoneKeypad(View root) {
        try {
            InputMethodManager imm = (InputMethodManager)root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
            // Exceptions are ignored, for instance when root has no window yet.
            imm.hideSoftInputFromWindow(root.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception ex){}
    }
}
