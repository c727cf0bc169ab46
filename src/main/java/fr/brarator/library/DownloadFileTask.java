/*
 * Runs an HTTP GET on a worker thread and streams the response body into a file under the app's
 * files folder, showing progress in the dialog it was given. onPreExecute shows the dialog on the
 * main thread. doInBackground copies the body in 4 KB chunks and reports percentages, and
 * onProgressUpdate turns the dialog into a 0–100 bar. Then either onPostExecute or onCancelled
 * dismisses the dialog and shows a toast. The background step hands its outcome to onPostExecute
 * as a string: null on success, otherwise a description of the failure.
 */
package fr.brarator.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into the app's files folder, sending sig as the session cookie, while the
 * progress dialog shows the percentage done. execute(url) starts it and cancel(true) stops it.
 */
public class DownloadFileTask extends AsyncTask<String, Integer, String> {

    /**
     * Used for the files folder and for the toasts; the task keeps it until it ends.
     */
    private final Context context;
    /**
     * Sent after acceptCookie=1 in the Cookie header, so it must already be in name=value form.
     */
    private final String sig;
    private final String filename;
    /**
     * Shown, updated and dismissed only from the main-thread callbacks.
     */
    private final ProgressDialog progressDialog;

    public DownloadFileTask(Context context, String sig, String filename, ProgressDialog progressDialog) {
        this.context = context;
        this.sig = sig;
        this.filename = filename;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    /**
     * Returns null when the file was written, else the error.
     */
    @Override
    protected String doInBackground(String... urls) {
        File file = new File(context.getFilesDir(), filename);
        HttpURLConnection connection = null;
        try {
            // Only urls[0] is used; any further arguments to execute are ignored.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestProperty("Cookie", "acceptCookie=1; " + sig);
            // A non-200 status returns before the output stream is opened, so the target file is
            // left untouched; for example a 404 yields the error "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "HTTP " + connection.getResponseCode();
            }
            // This is -1 when the server sends no length; progress is then never published and the
            // dialog keeps its initial state.
            int fileLength = connection.getContentLength();
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(file)) {
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                // Cancellation is checked before each read, so the loop ends at the next chunk
                // boundary after cancel.
                while (!isCancelled() && (count = input.read(data)) != -1) {
                    total += count;
                    if (fileLength > 0) {
                        // Computed as a long so total * 100 cannot overflow on large files; for
                        // example 5000 of 10000 bytes gives 50.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } finally {
                // A cancelled download, stopped in a read or between two, leaves no part file.
                if (isCancelled()) {
                    file.delete();
                }
            }
            return null;
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a broken connection, becomes the text shown
            // in the error toast.
            return e.toString();
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return on an HTTP error.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // The first update switches the dialog from indeterminate to a 0–100 bar.
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String error) {
        progressDialog.dismiss();
        if (error == null) {
            Toast.makeText(context, "Fichier téléchargé avec succés", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Erreur de téléchargement : " + error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so the dialog
        // must be dismissed here too.
        progressDialog.dismiss();
        Toast.makeText(context, "Téléchargement annulé", Toast.LENGTH_SHORT).show();
    }
}
