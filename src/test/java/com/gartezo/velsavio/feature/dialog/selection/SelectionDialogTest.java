package com.gartezo.velsavio.feature.dialog.selection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.gartezo.velsavio.feature.DialogHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectionDialogTest {
    @Test
    public void listsRegionNamesAndHandsThePickedRegionIdBack() {
        final DialogHostActivity host = Robolectric.buildActivity(DialogHostActivity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        final SelectionDialog dialog = new SelectionDialog(host, picked::add);
        final ArrayMap<String, String> regions = new ArrayMap<>();
        regions.put("eu", "Europe");
        regions.put("us", "Americas");

        dialog.setData(regions);
        dialog.getDialog().show();
        shadowOf(Looper.getMainLooper()).idle();

        final ListView list = ((AlertDialog) dialog.getDialog()).getListView();
        assertEquals(2, list.getAdapter().getCount());
        final int americas = "Americas".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        list.performItemClick(null, americas, americas);

        assertEquals(Collections.singletonList("us"), picked);
    }
}
