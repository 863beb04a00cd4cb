// Stand-in for the support library's FileProvider: builds the content:// Uri for a file, checking as the real class
// does that the authority is a provider the app declares with android.support.FILE_PROVIDER_PATHS meta-data and that
// the file lies under one of its paths (external-path, cache-path); otherwise IllegalArgumentException.
package android.support.v4.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser in = info == null ? null : info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
        if (in == null) throw new IllegalArgumentException("No provider with paths meta-data for " + authority);
        try {
            String path = file.getCanonicalPath();
            for (int t; (t = in.next()) != XmlPullParser.END_DOCUMENT; ) {
                if (t != XmlPullParser.START_TAG) continue;
                File base = "external-path".equals(in.getName()) ? Environment.getExternalStorageDirectory()
                        : "cache-path".equals(in.getName()) ? context.getCacheDir() : null;
                if (base == null) continue;
                String root = new File(base, in.getAttributeValue(null, "path")).getCanonicalPath();
                if (path.startsWith(root + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority).appendPath(in.getAttributeValue(null, "name"))
                            .appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException(e);
        } finally {
            in.close();
        }
        throw new IllegalArgumentException("No declared path holds " + file);
    }
}
