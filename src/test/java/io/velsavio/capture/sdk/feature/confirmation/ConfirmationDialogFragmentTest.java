/*
 * Tests that the confirmation dialog shows the given title and message, and reports the user's
 * choice through its callback before closing. The helper show() builds a new fragment each time,
 * shows it under the same tag and returns its dialog. All three dialogs append to one shared
 * answers list, so the final assertion checks the order of every choice.
 */
package io.velsavio.capture.sdk.feature.confirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import io.velsavio.capture.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmationDialogFragmentTest {

    /**
     * Every callback value is appended in order; the list is shared by all dialogs shown in one
     * test.
     */
    private final List<Boolean> answers = new ArrayList<>();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private Dialog show() {
        ConfirmationDialogFragment fragment = ConfirmationDialogFragment.newInstance(
                "Report this clip?", "Report clip", answers::add);
        fragment.show(activity.getSupportFragmentManager(), "confirmDialog");
        // Idling the main looper commits the show transaction, so getDialog returns the created
        // dialog instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    @Test
    public void eachButtonAndBackReportTheChoiceAndClose() {
        Dialog dialog = show();
        assertEquals("Report clip", ((TextView) dialog.findViewById(R.id.confirmation_dialog_title)).getText().toString());
        assertEquals("Report this clip?", ((TextView) dialog.findViewById(R.id.confirmation_dialog_main_text)).getText().toString());
        dialog.findViewById(R.id.confirmation_dialog_positive_btn).performClick();

        show().findViewById(R.id.confirmation_dialog_cancel_btn).performClick();

        // Back is sent as a key-down event straight to the dialog; the following idle lets the
        // resulting dismissal run before the fragment manager is checked.
        show().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        // Positive gives true, cancel gives false and Back also gives false, in that order.
        assertEquals(java.util.Arrays.asList(true, false, false), answers);
        // No fragment is left under the shared tag once all three dialogs have closed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("confirmDialog"));
    }
}
