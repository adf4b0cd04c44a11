/*
 * Checks the boolean that FeedAdapter.setItems returns, which the test name ties to scrolling the
 * list back to the top, and that the adapter keeps only the last list it was given.
 */
package io.velsavio.capture.sdk.feature.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedAdapterTest {

    private static List<VelsavioFeedItem> items(int count) {
        List<VelsavioFeedItem> items = new ArrayList<>();
        // Items are built counting down, so items(3) holds item-3, item-2, item-1.
        for (int i = count; i > 0; i--) {
            VelsavioFeedItem item = new VelsavioFeedItem();
            item.setFeedItemId("item-" + i);
            item.setTitle("Clip " + i);
            item.setThumbnailUrl("https://media.example/" + i + ".png");
            item.setAuthorName("Author " + i);
            items.add(item);
        }
        return items;
    }

    @Test
    public void onlyALongerFeedSendsTheListBackToTheTop() {
        FeedAdapter adapter = new FeedAdapter(RuntimeEnvironment.getApplication());
        // Trace: 0 to 2 items gives false, 2 to 3 gives true, 3 to 3 gives false and 3 to 1 gives
        // false.
        assertFalse(adapter.setItems(items(2)));
        assertTrue(adapter.setItems(items(3)));
        assertFalse(adapter.setItems(items(3)));
        assertFalse(adapter.setItems(items(1)));
        // The adapter holds just the single item of the last list, not a merge with the earlier
        // ones.
        assertEquals(1, adapter.getItemCount());
    }
}
