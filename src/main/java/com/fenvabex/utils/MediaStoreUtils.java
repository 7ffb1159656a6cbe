/*
 * Copies an image file into the shared image collection through a ContentResolver captured from
 * the application at class load. Images.insert first creates a row named after the file with a
 * JPEG MIME type, then fills it by a version-specific path. From Android 10 the row is flagged
 * pending while bytes are written and the flag is cleared afterwards; before that the stream is
 * written directly. In both paths a caught write failure deletes the new row so no empty entry
 * remains. query only logs the rows whose display name matches.
 */
package com.fenvabex.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.fenvabex.modules.ModuleProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaStoreUtils {
    private static ContentResolver contentResolver = ModuleProvider.get().application.getContentResolver();

    private static class Media {
        /**
         * Decodes the whole file into memory and re-encodes it as JPEG at quality 100, so a PNG
         * source becomes JPEG data under its original name. An undecodable file raises IOException
         * before anything is written.
         */
        static void writeImageAsJpeg(File file, OutputStream outputStream) throws IOException {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) throw new IOException("not a decodable image: " + file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            bitmap.recycle();
        }
    }

    public static class Images extends Media {

        /**
         * Columns read back by query; the selection matches DISPLAY_NAME exactly, with the name
         * bound as its single argument.
         */
        private static String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,};

        private static String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";

        public static boolean insert(File file) {
            // VOLUME_EXTERNAL_PRIMARY exists only from Android 10, hence the legacy
            // EXTERNAL_CONTENT_URI below that.
            Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            // The row exists before any bytes are written, so the helpers below delete it again on
            // their IOException paths.
            Uri uri = contentResolver.insert(contentUri, contentValues);
            if (uri == null) {
                Log.e("WJUtilsAndroid", "Insert image failed, item uri is null.");
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return insertAtAndroidQ(file, uri, contentValues);
            } else {
                return insertAtLowVersion(file, uri, contentValues);
            }
        }

        private static boolean insertAtLowVersion(File file, Uri uri, ContentValues contentValues) {
            try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                writeImageAsJpeg(file, outputStream);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception, since success returns inside the try.
            contentResolver.delete(uri, null, null);
            return false;
        }

        private static boolean insertAtAndroidQ(File file, Uri uri, ContentValues contentValues) {
            // IS_PENDING 1 keeps other apps from seeing the half-written item until the finally
            // block clears it.
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
            contentResolver.update(uri, contentValues, null, null);
            boolean written = false;
            // A null descriptor returns false but still passes through finally, which deletes the
            // row.
            try (ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "w", null)) {
                if (parcelFileDescriptor == null) {
                    Log.e("WJUtilsAndroid", "Insert image failed,parcelFileDescriptor is null.");
                    return false;
                }

                FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                writeImageAsJpeg(file, fileOutputStream);
                // Set before returning so the finally block can tell success from failure.
                written = true;
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Clear the pending flag once written, else remove the empty row
                contentValues.clear();
                // The map was cleared first, so this update changes only IS_PENDING and not the
                // name or MIME type.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                if (written) contentResolver.update(uri, contentValues, null, null);
                else contentResolver.delete(uri, null, null);
            }

            return false;
        }

        /**
         * An instance method, though all the state it uses is static. A null cursor returns
         * silently, and several rows can share one display name, each logged in turn.
         */
        public void query(String name) {
            Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = contentResolver.query(contentUri, projection, selection, new String[]{name}, null);
            if (cursor == null) {
                return;
            }
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    String displayName = cursor.getString(nameColumn);
                    Log.d("WJUtilsAndroid", "Query success: id = " + id + ",name = " + displayName);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        public void delete() {

        }

        public void update() {

        }
    }
}
