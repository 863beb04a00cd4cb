// Stand-in for the support library's FileProvider: builds the content:// Uri for a file.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        Uri.Builder b = new Uri.Builder().scheme("content").authority(authority);
        for (String seg : file.getAbsolutePath().split("/")) {
            if (!seg.isEmpty()) {
                b.appendPath(seg);
            }
        }
        return b.build();
    }
}
