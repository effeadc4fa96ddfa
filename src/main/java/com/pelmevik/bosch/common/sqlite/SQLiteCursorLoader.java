/*
 * Runs a query supplied by a subclass on a background thread through AsyncTaskLoader, and manages
 * the lifetime of each Cursor it produces. loadInBackground calls loadCursor and forces the row
 * count. deliverResult swaps the held cursor and closes the one it replaced. The start, stop,
 * cancel and reset callbacks follow the Loader lifecycle, so cached, cancelled and reset cursors
 * are closed here rather than by the client.
 */
package com.pelmevik.bosch.common.sqlite;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

/**
 * 在后台线程执行 loadCursor() 查询的 Loader，负责关闭不再使用的 Cursor
 */
public abstract class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor mCursor;

    public SQLiteCursorLoader(Context context) {
        super(context);
    }

    protected abstract Cursor loadCursor();

    @Override
    public Cursor loadInBackground() {
        // Subclasses return the cursor from loadCursor; null passes straight through to
        // deliverResult.
        Cursor cursor = loadCursor();
        if (cursor != null) {
            // 在后台线程填充 CursorWindow
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor data) {
        // The previous cursor is closed only after the new one has been handed on, so the client
        // never holds a closed cursor in between. If the same cursor object is delivered again, it
        // is not closed.
        Cursor oldCursor = mCursor;
        mCursor = data;
        // While the loader is stopped, the result is only cached in mCursor; onStartLoading
        // delivers it later.
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        // A fresh load is forced when content changed while stopped, or when nothing has been
        // loaded yet. Otherwise the cached cursor delivered just above is reused as it is.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        // A result that arrives after cancellation is never delivered, so its cursor would be
        // leaked if it were not closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        // Cleared so that the next start runs a new query instead of delivering a closed cursor.
        mCursor = null;
    }
}
