package app.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Files in the app's storage and paths of picked files. */
object StorageUtil {

    /**
     * The file [fileName] in [subDir] of the app's external files folder of type [dirType]
     * (e.g. Environment.DIRECTORY_DOWNLOADS); null when that storage is not available.
     */
    fun getStorageFile(dirType: String, context: Context, subDir: String, fileName: String): File? {
        // getExternalFilesDir returns null when external storage is not available.
        val dir = File(context.getExternalFilesDir(dirType) ?: return null, subDir)
        // exists() is checked first because mkdirs() returns false for a folder that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, fileName)
    }

    /** The file path of a picked file: a file:// uri's path, or the media store's data column. */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        // query may return null, and use closes the cursor on every path, including the early
        // return.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            // The DATA value itself may be null.
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }
}
