package calendarprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the device calendar's content provider (authority com.android.calendar), which
 * is the device's, not the app's: the host registers it (the start and the tests, through
 * Robolectric's setupContentProvider). It holds a local and a Google calendar, keeps the rows
 * inserted into each table (events, reminders, ...) in memory and answers queries with them.
 */
public class DeviceCalendarProvider extends ContentProvider {

    private final Map<String, List<ContentValues>> mTables = new HashMap<String, List<ContentValues>>();

    @Override
    public boolean onCreate() {
        addCalendar("LOCAL", "Phone");
        addCalendar("com.google", "Personal");
        return true;
    }

    private void addCalendar(String accountType, String name) {
        ContentValues calendar = new ContentValues();
        calendar.put("account_type", accountType);
        calendar.put("calendar_displayName", name);
        insert(Uri.parse("content://com.android.calendar/calendars"), calendar);
    }

    private List<ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        if (!mTables.containsKey(name)) {
            mTables.put(name, new ArrayList<ContentValues>());
        }
        return mTables.get(name);
    }

    /**
     * Every row of the table, with a column for each value any row holds, _id first.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = table(uri);
        TreeSet<String> keys = new TreeSet<String>();
        for (ContentValues row : rows) {
            keys.addAll(row.keySet());
        }
        keys.remove("_id");
        List<String> columns = new ArrayList<String>();
        columns.add("_id");
        columns.addAll(keys);
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(columns.get(i));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1;
        row.put("_id", id);
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
