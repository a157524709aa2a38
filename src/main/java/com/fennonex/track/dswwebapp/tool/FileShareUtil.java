package com.fennonex.track.dswwebapp.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.fennonex.track.dswwebapp.R;

import java.io.File;

/**
 * Shares an exported report (.xls) through the system chooser. The file is handed on through the
 * app's FileProvider (authority: package name + ".fileprovider"), since file:// Uris may not leave
 * the app.
 */
public class FileShareUtil {

    public static void shareFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.ms-excel");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.text_share)));
    }
}
