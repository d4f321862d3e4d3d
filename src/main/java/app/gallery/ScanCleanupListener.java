package app.gallery;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvirel.gardenphotoframe.ChooseActivity;

import java.io.File;

/**
 * When the rescan of the last crop completes, removes what Done left behind: its MediaStore row,
 * matched on the DATA column, and the file if it is still there.
 */
public class ScanCleanupListener implements MediaScannerConnection.OnScanCompletedListener {

    public final Context context;
    public final File fileToScan;

    public ScanCleanupListener(ChooseActivity activity, Context context, File fileToScan) {
        this.context = context;
        this.fileToScan = fileToScan;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{fileToScan.getAbsolutePath()});
        if (fileToScan.exists())
            fileToScan.delete();
    }
}
