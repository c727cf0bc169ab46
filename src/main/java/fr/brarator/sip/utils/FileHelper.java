/*
 * Writes server-supplied files to app storage and hands them to other apps. download wires a
 * cancellable progress dialog to a DownloadFileTask and starts it with the URL. base64DecodePdf
 * decodes a Base64 string and, once isInsideFolder confirms the name stays inside the internal
 * files directory, writes it there. It then offers the file to PDF viewers through a FileProvider
 * content URI, with a store prompt when no viewer exists.
 */
package fr.brarator.sip.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import fr.brarator.library.DownloadFileTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {


    /**
     * The dialog is handed to the task and not shown here, and sig and filename are forwarded
     * unchanged. Because the dialog is cancelable, backing out of it calls cancel(true) on the
     * task.
     */
    public static void download(final Context context, String downloadUrl, String filename, String sig) {
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Téléchargement en cous ...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

// execute this when the downloader must be fired
        final DownloadFileTask downloadTask = new DownloadFileTask(
                context, sig,
                filename, mProgressDialog);
        Log.i("downloadUrl",downloadUrl);
        downloadTask.execute(downloadUrl);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }

        });
    }


    public static void base64DecodePdf(final Context context, String filename,String fileInString) {

        // Base64.decode throws IllegalArgumentException on malformed input. This runs before the
        // try block, so the exception reaches the caller without a toast.
        byte[] fileData = Base64.decode(fileInString, Base64.DEFAULT);
        File rootDir = context.getFilesDir();
        final File file = new File(rootDir, filename);
        // A name such as "../x.pdf" resolves outside the files directory and is dropped silently,
        // with no toast.
        if (!isInsideFolder(rootDir, file)) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {

            fos.write(fileData);
            Toast.makeText(context, "Fichier téléchargé avec succés", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "Erreur de téléchargement : " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority is the package name plus ".provider" and must match the app's declared
        // FileProvider. The read grant is set on both the target and the chooser intent, which is
        // the one actually started.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

        target.setDataAndType(uri, "application/pdf");
        Intent intent = Intent.createChooser(target, "Ouvrir le fichier");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("Pas d'application trouvée");
            alertDialogBuilder.setMessage("Télécharger une sur Android Market ?");
            alertDialogBuilder.setPositiveButton("Oui je veux", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                    context.startActivity(marketIntent);
                }
            });
            alertDialogBuilder.setNegativeButton("Non merci", null);
            alertDialogBuilder.create().show();
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links before the comparison. Appending the
            // separator stops a sibling such as /data/files2 from passing for /data/files. An
            // IOException counts as outside.
            return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


}
