/*
 * Holds one stored shot-list row and turns it into a ShotListItem. fromCursor copies columns by
 * their fixed indices and keeps the translations as raw JSON text. toShotListItem, called
 * afterwards, parses that text into a map and hands it to the item along with the other fields.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListTranslation;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class ShotListRow {

    private long rowId;
    private String projectId;
    private String title;
    private String description;
    private String sample;
    private String shotId;
    private int position;

    /**
     * Read from the integer caption column; toShotListItem turns it back into the text "true" or
     * "false".
     */
    private boolean hasCaption;
    private String translationsJson;
    private HashMap<String, ShotListTranslation> translations;
    private Gson gson;

    @SuppressWarnings("unused")
    public enum ShotListColumn {
        _ID(0),
        PROJECT_ID(1),
        TITLE(2),
        DESCRIPTION(3),
        SAMPLE(4),
        CAPTION(5),
        SHOT_ID(6),
        POSITION(7),
        TRANSLATIONS(8);

        final int index;

        ShotListColumn(int index) {
            this.index = index;
        }
    }

    /**
     * The order must match the ShotListColumn indices, e.g. TRANSLATIONS(8) reads "translations";
     * note "shotId" is spelled unlike the other snake_case names.
     */
    public static final String[] COLUMNS = {
            "_id",
            "project_id",
            "title",
            "description",
            "sample",
            "caption",
            "shotId",
            "position",
            "translations"
    };

    private ShotListRow() {}

    public static ShotListRow fromCursor(Cursor cursor) {
        ShotListRow res = new ShotListRow();
        res.rowId = (cursor.getLong(ShotListColumn._ID.index));
        res.projectId = (cursor.getString(ShotListColumn.PROJECT_ID.index));
        res.title = (cursor.getString(ShotListColumn.TITLE.index));
        res.description = (cursor.getString(ShotListColumn.DESCRIPTION.index));
        res.sample = (cursor.getString(ShotListColumn.SAMPLE.index));
        res.hasCaption = (cursor.getInt(ShotListColumn.CAPTION.index) != 0);
        res.shotId = (cursor.getString(ShotListColumn.SHOT_ID.index));
        res.position = cursor.getInt(ShotListColumn.POSITION.index);
        res.translationsJson = cursor.getString(ShotListColumn.TRANSLATIONS.index);
        return res;
    }

    public ShotListItem toShotListItem() {
        ShotListItem res = new ShotListItem();
        res.setTitle(title);
        res.setDescription(description);
        res.setSample(sample);
        res.setCaption(hasCaption ? "true" : "false");
        res.setShotId(shotId);
        res.setPositionInList(position);
        // Reset on every call, so a null translationsJson yields an empty map rather than one kept
        // from an earlier call.
        translations = new HashMap<>();
        // Made on first use and reused by later calls on the same row.
        if (gson == null) {
            gson = new Gson();
        }
        if (translationsJson != null) {
            // The anonymous TypeToken subclass keeps the generic HashMap<String,
            // ShotListTranslation> type, which a plain class literal would lose, so Gson builds
            // ShotListTranslation values instead of generic maps.
            Type type = new TypeToken<HashMap<String, ShotListTranslation>>() {
            }.getType();
            translations = gson.fromJson(translationsJson, type);
        }
        res.setTranslationsMap(translations);
        return res;
    }
}
