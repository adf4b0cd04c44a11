package com.gartezo.velsavio.feature.dialog.selection;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.dialog.selection.callback.DialogCallback;

/**
 * List dialog over a key to label map, for example region ids to region names. It lists the labels
 * and hands the key of the tapped row to the callback.
 */
public class SelectionDialog {
    private final AlertDialog dialog;
    private final ArrayAdapter<String> adapter;
    private ArrayMap<String, String> data = new ArrayMap<>();

    public SelectionDialog(final Context context, final DialogCallback callback) {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.selection_dialog_title)
                .setAdapter(adapter, (dialogInterface, which) -> callback.onItemSelected(data.keyAt(which)))
                .create();
    }

    /**
     * Replaces the listed entries; a showing dialog updates in place.
     */
    public void setData(final ArrayMap<String, String> data) {
        this.data = data;
        adapter.clear();
        adapter.addAll(data.values());
    }

    public Dialog getDialog() {
        return dialog;
    }
}
