/*
 * Decodes a Base64 file into a shared or private data folder and opens it with whatever app
 * handles its type. getDataFolder picks a "Sip" directory on external storage when that storage is
 * mounted and the directory can be created, and otherwise the internal files directory.
 * base64DecodeFile writes there after a canonical-path containment check, resolves a MIME type and
 * launches a chooser, offering a store link if nothing can open the file.
 */
package fr.brarator.sip.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;

public class ImageDownloadHelper {
    /**
     * Never returns null. The result of mkdirs is ignored, and the isDirectory re-check below
     * catches both an unmounted card and a failed creation.
     */
    public static File getDataFolder(Context context) {
        File dataDir = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataDir = new File(Environment.getExternalStorageDirectory(), "Sip");

            if (!dataDir.isDirectory()) {
                dataDir.mkdirs();
            }
        }

        // fall back to internal storage when external storage is unavailable
        if (dataDir == null || !dataDir.isDirectory()) {
            dataDir = context.getFilesDir();
        }

        return dataDir;
    }

    public static void base64DecodeFile(final Context context, String filename, String fileInString) {
        byte[] fileData = Base64.decode(fileInString, Base64.DEFAULT);
        File rootDir = getDataFolder(context);
        final File file = new File(rootDir, filename);
        // Rejects names whose canonical path leaves rootDir, for example "../a.jpg", without
        // showing any toast.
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
        Intent intentTarget = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        ContentResolver cR = context.getContentResolver();
        // The resolver asks the FileProvider, which derives the type from the file extension. When
        // that gives null, URLConnection guesses from the name, which can also give null and leave
        // the intent with no type.
        String mime = cR.getType(uri);
        if (mime==null)
            mime = URLConnection.guessContentTypeFromName(filename);
        intentTarget.setDataAndType(uri, mime);
        // setFlags replaces every earlier flag, so the read grant must be added after it. The
        // no-history flag keeps the viewer out of the back stack once the user leaves it.
        intentTarget.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intentTarget.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = Intent.createChooser(intentTarget, "Ouvrir le fichier");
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
            return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
