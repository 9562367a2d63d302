package com.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MediaUtils {

    /** Has the media scanner add the saved image to the system gallery. */
    public void insertImage(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
