/*
 * Downloads a URL into a local file with resume support, doing the transfer on an RxJava IO thread
 * and delivering progress, errors and completion to an IHttpDownload listener on the main thread.
 * Before any transfer it reads the saved row from DownloadDbHelper: a stored size equal to stored
 * progress, or a local file whose length equals the server's content-length, is reported as
 * already downloaded. Otherwise it sends a Range request from the saved offset, writes each chunk
 * at that offset through a RandomAccessFile and saves a snapshot row after every chunk. On
 * completion a finished row sized from the file is written; cancel stops callbacks and tears down
 * the connection and subscription.
 */
package com.beldano.sdk.util.download;

import android.content.Context;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private final Context mContext;
    /**
     * Read by the main-thread callbacks and cleared from cancel's executor thread, hence volatile;
     * once null, no further callbacks reach the caller.
     */
    private volatile IHttpDownload listener;
    public static final String POST = "POST";
    public static final String GET = "GET";
    /**
     * Holds the connection of the body transfer so cancel can disconnect it from another thread;
     * the size-probe connection is local and never stored here.
     */
    private volatile HttpURLConnection connection;
    /**
     * Only the latest download's subscription is kept, so a second download on the same instance
     * replaces the one cancel disposes.
     */
    private volatile Disposable downloadSubscribe;

    public DownloadManager(Context context, IHttpDownload downLoadListener) {
        mContext = context;
        listener = downLoadListener;
    }

    public void cancel() {
        // The listener is cleared before disconnecting so any error or progress raised by the
        // disconnect is not passed on.
        AppExecutors.getInstance().networkIO().execute(() -> {
            listener = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (downloadSubscribe != null) {
                downloadSubscribe.dispose();
            }
        });

    }


    /**
     * code is carried through unchanged into ProgressBean.setType and into onError.
     */
    public void downloadGet(String urlpath, File file, int code) {
        download(urlpath, file, GET, code);
    }

    public void downloadPost(String urlpath, File file, int code) {
        download(urlpath, file, POST, code);
    }

    /**
     * Progress is looked up by file.getName() only, so two files with the same name in different
     * directories share one database row.
     */
    public void download(String urlpath, File file, String requestmethod, int code) {
        DownloadDbHelper dbHelper = new DownloadDbHelper(mContext);
        String fileName = file.getName();
        // The subscription is stored at once; the body below runs only when subscribe is called at
        // the end of the chain.
        downloadSubscribe = Observable.create((ObservableOnSubscribe<ProgressBean>) emitter -> {
            ProgressBean progressBean = dbHelper.findProgressByFileName(fileName);
            if (progressBean == null) {
                progressBean = new ProgressBean();
            } else if (progressBean.getSize() != 0 && progressBean.getSize() == progressBean.getProgress()) {
                progressBean.isFirstLocal = true;
                LogTool.e("\u5b58\u5728\u5df2\u4e0b\u8f7d\u7684APK\uff1a" + file.getPath());
                emitter.onNext(progressBean);
                emitter.onComplete();
                return;
            }

            // An existing file is kept so its bytes can be resumed; isFirstLocal marks the first
            // emitted progress as coming from cached data.
            if (file.exists() && file.isFile()) {
                progressBean.isFirstLocal = true;
                // For example a stored progress of 5242880 bytes divided by 1048576 gives 5.00,
                // rounded to two places.
                LogTool.e("\u5b58\u5728\u4e0b\u8f7d\u7684APK\u7f13\u5b58\uff1a" + file.getPath() + ",\u5df2\u7f13\u5b58\uff1a" + BigDecimalUtil.div(progressBean.getProgress(), 1024 * 1024.0, 2) + "M");
            } else {
                DownloadManager.createFile(file);
                LogTool.e("\u4e0d\u5b58\u5728\u4e0b\u8f7d\u7684APK\u7f13\u5b58");
            }

            URL url = new URL(urlpath);
            // Mode "rwd" writes file content to storage synchronously on each write.
            final RandomAccessFile raf = new RandomAccessFile(file, "rwd");

            long totalsize;
            // When a size was saved earlier it is reused, so a resumed download makes only the
            // transfer request.
            if (progressBean.getSize() != 0) {
                totalsize = progressBean.getSize();
            } else {
                // This first request only reads content-length, with 1 second connect and read
                // timeouts.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(requestmethod);
                connection.setConnectTimeout(1 * 1000);
                connection.setReadTimeout(1 * 1000);
                connection.connect();

                String content_length = connection.getHeaderField("content-length");
                connection.disconnect();
                // -1 remains when the header is missing or not a number, since parseLong then
                // throws and the exception is swallowed; it means unknown size, so the file is not
                // pre-sized and the Range has no end.
                totalsize = -1;
                try {
                    totalsize = Long.parseLong(content_length);
                    // A local file whose length already equals content-length is treated as
                    // complete and reported without a transfer.
                    if (totalsize != 0 && raf.length() == totalsize) {
                        raf.close();
                        progressBean.isFirstLocal = true;
                        LogTool.e("\u5b58\u5728\u5df2\u4e0b\u8f7d\u7684APK\uff1a" + file.getPath());
                        emitter.onNext(progressBean);
                        emitter.onComplete();
                        return;
                    }
                } catch(Exception e) {
                }
                // Pre-sizing the file lets chunks be written at any offset inside it.
                if (totalsize > 0) raf.setLength(totalsize);
            }

            // Seeking to the saved offset makes the resumed bytes land at their position in the
            // resource.
            raf.seek(progressBean.getProgress());

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            this.connection = connection;
            connection.setRequestMethod(requestmethod);
            connection.setConnectTimeout(1 * 1000);
            connection.setReadTimeout(1 * 1000);
            // For example progress 1000 and size 5000 give "bytes=1000-5000"; with an unknown size
            // it becomes "bytes=1000-".
            connection.setRequestProperty("Range", "bytes=" + progressBean.getProgress() + "-" + (totalsize > 0 ? totalsize : ""));
            int responsecode = connection.getResponseCode();

            // Only 206 Partial Content is accepted; any other code, including a 200 full response,
            // closes everything and ends with onError carrying an empty Throwable.
            if (responsecode == 206) {
                InputStream is = connection.getInputStream();
                try {
                    if (file.exists()) {
                        // The first chunk keeps isFirstLocal as set above and every later chunk
                        // clears it, so only the first progress event can be flagged local.
                        boolean isPrepareProgress = true;
                        byte[] buffer = new byte[1024 * 8];
                        int len;
                        long total = progressBean.getProgress();
                        while ((len = is.read(buffer)) != -1) {
                            if (isPrepareProgress) {
                                isPrepareProgress = false;
                            } else  {
                                progressBean.isFirstLocal = false;
                            }

                            total += len;
                            raf.write(buffer, 0, len);

                            // The row is saved after every chunk of up to 8192 bytes, so a restart
                            // resumes from the last saved total.
                            progressBean.setFileName(fileName);
                            progressBean.setUrl(urlpath);
                            progressBean.setIsRunning(1L);
                            progressBean.setFinished(0L);
                            progressBean.setPath(file.getAbsolutePath());
                            progressBean.setProgress(total);
                            progressBean.setSize(totalsize);
                            progressBean.setType(code);

                            dbHelper.insertOrReplace(progressBean);

                            emitter.onNext(progressBean);
                        }
                    }
                    // Also reached when the file no longer exists, in which case nothing is read
                    // and completion is still reported.
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // This disconnects the local connection; the field set for cancel is left as
                    // it is.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    try {
                        raf.close();
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                }

            } else {
                LogTool.e("responseCode\uff1a" + responsecode);
                raf.close();
                connection.disconnect();
                emitter.onError(new Throwable());
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext(progressBean -> {
              if (listener != null) {
                  listener.onProgress(progressBean);
              }
          })
          .doOnError(throwable -> {
              if (listener != null){
                  listener.onError(throwable, code);
              }
          }).doOnComplete(() -> {
              // The finished row takes progress and size from file.length() and is written only
              // while a listener is still set.
              if (listener != null){
                  ProgressBean progressBean = new ProgressBean();

                  progressBean.setFileName(fileName);
                  progressBean.setFinished(1L);
                  progressBean.setUrl(urlpath);
                  progressBean.setRunning(0L);
                  progressBean.setPath(file.getAbsolutePath());
                  progressBean.setProgress(file.length());
                  progressBean.setSize(file.length());
                  progressBean.setType(code);
                  dbHelper.insertOrReplace(progressBean);
                  listener.onSuccess(progressBean);
              }
          }).subscribe(progressBean -> {}, LogTool::e);

    }

    /**
     * Lets subclasses implement only onSuccess and onProgress, with onError ignored.
     */
    public abstract static class HttpDownLoad implements IHttpDownload {
        @Override
        public void onError(Throwable e, int code) {

        }
    }

    /**
     * An existing file is emptied by deleting and recreating it; otherwise the parent directory is
     * made, removing a plain file that sits at the parent path first. IOExceptions are only
     * printed.
     */
    public static void createFile(File file) {
        if (file.exists() && file.isFile()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        File parentFile = file.getParentFile();
        if (parentFile.exists()) {
            if (parentFile.isFile()) {
                parentFile.delete();
                parentFile.mkdirs();
            }
        } else {
            parentFile.mkdirs();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public interface IHttpDownload {

        void onSuccess(ProgressBean progressBean);

        void onProgress(ProgressBean progressBean);

        void onError(Throwable e, int code);
    }
}
