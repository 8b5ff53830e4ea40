/*
 * Downloads a video from the URL given to execute into a fixed file under external storage, and
 * skips the download when that file already exists. The transfer runs on a background thread, and
 * progress percentages and the final result are delivered on the UI thread. There they drive the
 * progress bar and completion callback held by the shared Connector instance and, if one is set,
 * the task's own callback. The shared BaseID download flag is set when the work starts and is
 * cleared, along with the download position, when it ends, whether it succeeded or failed.
 */
package ixvenix.jkt48.calc.common;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import ixvenix.jkt48.calc.callback.CallbackDownloadFinish;
import ixvenix.jkt48.calc.model.VoiceListModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoDownloadAsyncTask extends AsyncTask<String, String, String> {

    public ProgressBar progressBar;
    /**
     * Optional second listener; it is told only on success, after the Connector callback.
     */
    public CallbackDownloadFinish callbackdonwload;
    public VoiceListModel voicelistmodel;
    private Context context;

    public VideoDownloadAsyncTask(Context context) {
        super();
        this.context = context;
    }

    public void setCallbackDownload(CallbackDownloadFinish callbackstartdownload) {
        callbackdonwload = callbackstartdownload;
    }

    public void setProgressBar(ProgressBar downloadprogressbar) {
        progressBar = downloadprogressbar;
    }

    public void setVoiceListModel(VoiceListModel voicelistmodel) {
        this.voicelistmodel = voicelistmodel;
    }

    /**
     * Before starting background thread
     * Show a toast that the download starts
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Toast.makeText(context, "download_start", Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... params) {
        // Returns null on success or when the file already exists, and otherwise the exception
        // text; onPostExecute reads the result that way.
        int count;
        // Set once the video file is being written, so that a failure removes only that file.
        String partial = null;
        try {
            BaseID.isDownloading = true;
            // params[0] is the URL; calling execute with no argument throws here and ends as a
            // failed download.
            URL url = new URL(params[0]);
            URLConnection conexion = url.openConnection();
            // The connection is made before the existence check, so a network error is reported
            // even when the video is already saved.
            conexion.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conexion.getContentLength();
            Log.d("TAG", "Lenght of file: " + lenghtOfFile);
            // downlod the file
            String path = Environment.getExternalStorageDirectory() + "/JKT48/Video";
            File dir = new File(path);

            String file_name = "promotional_video.mp4";
            File filecheck = new File(path + File.separator + file_name);

            // Only a missing file is downloaded; an existing file of any size counts as done, and
            // the result is null.
            if (!filecheck.exists()) {
                partial = filecheck.getPath();
                Log.i("TAG", "file ga ada");
                // mkdirs returns false when the folder already exists, so isDirectory covers that
                // case.
                if (dir.mkdirs() || dir.isDirectory()) {

                    // The bytes come from a second stream opened on the URL; the connection above
                    // only supplies the length.
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(path + File.separator + file_name);

                    // read returns -1 at the end of the stream, and count tells how many bytes of
                    // the 1 KB buffer are valid to write.
                    byte data[] = new byte[1024];
                    long total = 0L;

                    while ((count = input.read(data)) != -1) {
                        // The percentage is total*100/length in long arithmetic, so 512000 of
                        // 1024000 bytes gives 50; an unknown length of -1, or a length of zero,
                        // publishes 0 for each chunk instead of dividing by it.
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * (100L)) / lenghtOfFile) : 0));
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                } else {
                    // Reached when the folder could be neither made nor found; it tries once more,
                    // and if that fails too, nothing is written and the result is still null.
                    dir.mkdir();
                    if (dir.mkdirs() || dir.isDirectory()) {

                        InputStream input = new BufferedInputStream(url.openStream());
                        OutputStream output = new FileOutputStream(path + File.separator + file_name);

                        byte data[] = new byte[1024];
                        long total = 0L;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress("" + (lenghtOfFile > 0 ? (int) ((total * (100L)) / lenghtOfFile) : 0));
                            output.write(data, 0, count);

                        }

                        // flushing output
                        output.flush();
                        // closing streams
                        output.close();
                        input.close();
                    }
                }
            } else {
                Log.i("TAG", "file ada");
            }
        } catch (Exception e) {
            // A failed download leaves no partial video, and its error is the result.
            if (partial != null) {
                new File(partial).delete();
            }
            return e.toString();
        }
        return null;
    }

    /**
     * Updating progress bar
     */
    protected void onProgressUpdate(String... progress) {
        // setting progress percentage
        Log.d("HUAI", progress[0]);
        // Sets the progress bar registered on the Connector instance, if there is one, to the
        // whole-number percentage string from doInBackground.
        if (Connector.getInstance().getProgressBar() != null) {
            Connector.getInstance().getProgressBar().setProgress(Integer.parseInt(progress[0]));
        }
    }

    /**
     * After completing background task
     * Notify the callback, or tell a failure (file_url then holds the error), and hide the
     * progress bar
     */
    @Override
    protected void onPostExecute(String file_url) {
        super.onPostExecute(file_url);
        Log.i("AAA", "Download Selesai");
        // A non-null result is the error text, so only a null result counts as success and
        // notifies the callbacks.
        if (file_url != null) {
            Toast.makeText(context, "download failed", Toast.LENGTH_SHORT).show();
        } else if (Connector.getInstance().getCallback() != null) {
            Connector.getInstance().getCallback().setOnCompleteDownload();
        }
        if (callbackdonwload != null && file_url == null) {
            callbackdonwload.setOnCompleteDownload();
        }
        if (Connector.getInstance().getProgressBar() != null) {
            Connector.getInstance().getProgressBar().setVisibility(View.INVISIBLE);
        }

        // Both shared BaseID values are reset whatever the outcome.
        BaseID.Downloading_Position = 9999;
        BaseID.isDownloading = false;
    }

}
