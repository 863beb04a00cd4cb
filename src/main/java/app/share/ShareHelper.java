/*
 * Builds Intents aimed at the WeChat package for text, picture and URL shares, mini-program
 * launches, and login or bind authorization. They are started from the Activity set by prepare.
 * The Activity overloads store the game's text or image path where needed and pass on to SdkApi;
 * the overloads without an Activity read those fields back and send. Shared bitmaps are written to
 * the cache and exposed through the app's FileProvider with read permission.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.api.SdkApi;

/* Hands shares and auth requests to WeChat (another app) with Intents; the auth answer comes back
 * through onActivityResult -> ActivityResultDispatcher. */
public class ShareHelper {
    public static final String WECHAT = "com.tencent.mm";
    public static final String ACTION_AUTH = "com.tencent.mm.action.AUTH";
    /**
     * start uses startActivityForResult for any code of 0 or more, so both of these return a
     * result, while shares pass -1.
     */
    public static final int REQ_AUTH = 0x5731, REQ_LOGIN = 0x5732;
    public static String state;                      // state of the auth request awaiting its answer
    /**
     * Set by prepare. start does nothing while it is null, and cached and stream use it for the
     * cache directory and the package name.
     */
    private static Activity activity;
    private static String title, desc, imagePath; // what the game gave, until WeChat's app id arrives

    public static void shareText(Activity a, String t, String d) {
        title = t;
        desc = d;
        SdkApi.shareText(a, "share_text");
    }

    public static void sharePicture(Activity a, Bitmap bitmap, int scene) {
        SdkApi.sharePicture(a, "share_picture", bitmap, scene);
    }

    /**
     * A file that cannot be decoded is logged and the share is dropped.
     */
    public static void sharePicture(Activity a, String picPath, int scene) {
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        if (bitmap == null) {
            LogTool.w("share picture unreadable: " + picPath);
            return;
        }
        sharePicture(a, bitmap, scene);
    }

    public static void shareUrl(Activity a, String url, String imgPath, String t, int scene) {
        imagePath = imgPath;
        SdkApi.shareUrl(a, "share_url", t, "", url, scene);
    }

    public static void prepare(Activity a) {
        activity = a;
    }

    public static void login() {
        auth("login", REQ_LOGIN);
    }

    public static void authorize() {
        auth("bind", REQ_AUTH);
    }

    /**
     * Uses the title and desc stored by the Activity overload, with scene fixed at 0.
     */
    public static void shareText() {
        Intent i = send("text/plain", 0).putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, desc);
        start(i, -1);
    }

    public static void sharePicture(Bitmap bitmap, int scene) {
        try {
            start(stream(send("image/*", scene), cached(bitmap)), -1);
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    public static void shareUrl(String t, String d, String url, int scene) {
        Intent i = send("text/plain", scene).putExtra(Intent.EXTRA_SUBJECT, t).putExtra(Intent.EXTRA_TEXT, url)
                .putExtra("title", t).putExtra("desc", d).putExtra("url", url);
        // The image comes from the path stored by shareUrl(Activity, ...). With no path or an
        // unreadable file, the URL is sent without a stream.
        Bitmap image = Kits.Empty.check(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
        try {
            if (image != null) stream(i, cached(image)); // the game's image, copied where the file provider shares from
        } catch (IOException e) {
            LogTool.e(e);
        }
        start(i, -1);
    }

    /* the bitmap as a png in the share cache, a path the file provider declares */
    private static File cached(Bitmap bitmap) throws IOException {
        // The name carries the current millisecond count, so two shares in the same millisecond
        // write the same file.
        File file = new File(activity.getCacheDir(), "aw_share/share_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void startMiniProgram(String userName, String path, int scene) {
        Intent i = new Intent(Intent.ACTION_VIEW).setPackage(WECHAT).putExtra("app_id", Constants.WX_APP_ID)
                .putExtra("user_name", userName).putExtra("path", path).putExtra("scene", scene);
        start(i, -1);
    }

    private static Intent send(String type, int scene) {
        return new Intent(Intent.ACTION_SEND).setType(type).setPackage(WECHAT)
                .putExtra("app_id", Constants.WX_APP_ID).putExtra("scene", scene);
    }

    private static Intent stream(Intent i, File file) {
        // The authority must match the provider declared for this package, and the file must lie
        // under one of its paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        return i.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static void auth(String kind, int code) {
        // Each request replaces state with the kind, an underscore and the current millisecond
        // count, so only the latest request's state is held.
        state = kind + "_" + System.currentTimeMillis();
        Intent i = new Intent(ACTION_AUTH).setPackage(WECHAT).putExtra("app_id", Constants.WX_APP_ID)
                .putExtra("scope", "snsapi_userinfo").putExtra("state", state);
        // A request code of 0 or more makes start use startActivityForResult, so the answer comes
        // back to onActivityResult with REQ_LOGIN or REQ_AUTH.
        start(i, code);
    }

    private static void start(Intent i, int requestCode) {
        if (activity == null) return;
        // If no installed app handles the Intent, a toast built from the aw_util_app_not_installed
        // and aw_wechat strings is shown and nothing starts.
        if (i.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.toast(String.format(ResourceUtil.getString("aw_util_app_not_installed"),
                    ResourceUtil.getString("aw_wechat")));
            return;
        }
        if (requestCode < 0) activity.startActivity(i);
        else activity.startActivityForResult(i, requestCode);
    }
}
