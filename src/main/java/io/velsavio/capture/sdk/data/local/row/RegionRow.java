/*
 * Reads one region row from a cursor by fixed positions that match COLUMNS. regionId and
 * regionName are public for callers, while _id stays private.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

/** Region data for database storage. */
public final class RegionRow {

    public static final String[] COLUMNS = {
            "_id",
            "region_id",
            "region_name"
    };
    private long id;
    public String regionId;
    public String regionName;

    public enum RegionColumn {
        _ID(0),
        REGION_ID(1),
        REGION_NAME(2);

        final int columnIndex;

        RegionColumn(int index) {
            this.columnIndex = index;
        }
    }

    private RegionRow() {}

    /**
     * The cursor must already be positioned on a row; RegionRowMapper calls this for each cursor
     * it receives.
     */
    public static RegionRow fromCursor(Cursor cursor) {
        RegionRow regionRow = new RegionRow();
        regionRow.id = cursor.getLong(RegionColumn._ID.columnIndex);
        regionRow.regionId = cursor.getString(RegionColumn.REGION_ID.columnIndex);
        regionRow.regionName = cursor.getString(RegionColumn.REGION_NAME.columnIndex);
        return regionRow;
    }

}
