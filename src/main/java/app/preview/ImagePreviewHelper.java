/*
 * Opens a dialog for the image at one position of a list of file paths or http(s) URLs, and fills
 * the image in later. preview checks the position, inflates the layout and shows the dialog at
 * once. It then decodes the image on the network executor through load and posts the bitmap back
 * to the main looper. Until then, or if decoding fails, the dialog shows no image.
 */
package app.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** Shows one image of a list (file path or http(s) URL) in a dialog; a tap closes it. */
public class ImagePreviewHelper {
    public static volatile boolean initialized;

    public static void init(Activity a) {
        initialized = true;
    }

    public static void preview(ArrayList<String> images, int position) {
        Activity a = AwSDK.mActivity;
        // Nothing happens for an empty list, a position outside 0..size-1 or a destroyed activity,
        // so images.get below cannot throw.
        if (Kits.Empty.check(images) || position < 0 || position >= images.size() || ContextUtil.isDestroy(a)) return;
        View view = LayoutInflater.from(a).inflate(ResourceUtil.getLayoutId(a, "aw_dialog_preview"), null);
        // The counter set next is one-based: position 1 in a list of 5 images reads 2/5.
        ImageView image = view.findViewById(ResourceUtil.getId(a, "iv_preview"));
        ((TextView) view.findViewById(ResourceUtil.getId(a, "tv_index"))).setText((position + 1) + "/" + images.size());
        BaseDialog dialog = new BaseDialog.Builder(a, view, ImagePreviewHelper.class.getName())
                .widthDp(320).cancelTouchOut(true).build();
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        String path = images.get(position);
        AppExecutors.getInstance().networkIO().execute(() -> {
            Bitmap bitmap = load(path);
            if (bitmap != null) MainLooper.getInstance().post(() -> image.setImageBitmap(bitmap));
        });
    }

    private static Bitmap load(String path) {
        if (Kits.Empty.check(path)) return null;
        if (!path.startsWith("http://") && !path.startsWith("https://")) return BitmapFactory.decodeFile(path);
        try (InputStream in = new URL(path).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogTool.e(e);
            return null;
        }
    }
}
