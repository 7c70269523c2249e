/*
 * Exposes the app's bundled assets as read-only content. onCreate caches the AssetManager.
 * openAssetFile, openTypedAssetFile and query each build an asset name by dropping the first
 * character of the URI path, then look it up with openFd. Every URI is typed and described as
 * image/jpeg, whatever its name. insert, update and delete change nothing, and openFile returns
 * null, so callers reach content through the asset-descriptor methods.
 */
package com.mivorio.dev654764.app1048017;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate; the open and query methods depend on it being assigned before they
     * run.
     */
    private AssetManager assetManager;

    private static String getOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so a path of /img/a.jpg names the asset img/a.jpg.
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                return assetManager.openFd(filePath);
            } catch (IOException e) {
            }
        }
        // Reached when openFd throws; the IOException is discarded and replaced by a localized
        // message naming the URI.
        throw new FileNotFoundException(getOpenErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                return assetManager.openFd(filePath);
            } catch (IOException e) {
            }
        }
        throw new FileNotFoundException(getOpenErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A length of 0 means the size is unknown and the size column is left out.
        long length = 0L;
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                // The descriptor is opened only to read its length and is closed right after.
                AssetFileDescriptor descriptor = assetManager.openFd(filePath);
                if (descriptor != null) {
                    length = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch(IOException ignored) {
                    }
                }
            } catch (IOException e) {
            }
        }
        MatrixCursor cursor;
        // Picks between two column layouts; the size column appears only when a nonzero length was
        // read.
        if (length == 0L) {
            // DISPLAY_NAME and DATA both carry the URI's last path segment, not a file-system
            // path.
            cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        return 0;
    }
}
