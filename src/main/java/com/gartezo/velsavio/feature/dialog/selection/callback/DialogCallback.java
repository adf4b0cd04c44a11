package com.gartezo.velsavio.feature.dialog.selection.callback;

/**
 * Receives the key of the entry picked in a SelectionDialog.
 */
public interface DialogCallback {
    void onItemSelected(String text);
}
