/*
 * Downloads the file at params[0] on a background thread into a ".tmp" file in the activity's
 * external files directory, then copies it to the name params[1] in the same directory. Progress
 * percentages go through publishProgress, while start, error and completion are posted on the
 * default EventBus. The finally block closes streams, deletes the temporary file and posts the
 * completion event whether or not the download succeeded.
 */
package com.quatano.cruiseamerica.managers;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quatano.cruiseamerica.models.QueueEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;

class DownloadFileFromURL extends AsyncTask<String, String, String> {
    private Activity context;

    public DownloadFileFromURL(Activity context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        File tempFile = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(params[0]);
            URLConnection connection = url.openConnection();
            connection.connect();

            // Posted after the connection opens, before any bytes are read.
            EventBus.getDefault().post(new QueueEvent("status_file_download_in_progress"));

            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream());

            String fileName = context.getExternalFilesDir(null) + "/" + params[1] + ".tmp";
            tempFile = new File(fileName);

            String destFileName = context.getExternalFilesDir(null) + "/" + params[1];
            File destFile = new File(destFileName);

            output = new FileOutputStream(tempFile);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress("" + (int) ((total * 100) / fileLength));
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            // Copied rather than renamed; the finally block then deletes the temporary file.
            copyFile(tempFile, destFile);

        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            // Errors are posted as a plain String carrying the message, not as a QueueEvent.
            EventBus.getDefault().post("PdfDownloader:download:" + e.getMessage());
        } finally {
            // A failed download leaves its streams open; closing one again does nothing.
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
            // The path is rebuilt from params[1] because tempFile is still null if the failure
            // came before it was created.
            File temp = new File(context.getExternalFilesDir(null) + "/" + params[1] + ".tmp");
            if (temp.exists()) {
                temp.delete();
            }
            EventBus.getDefault().post(new QueueEvent("status_file_download_complete"));
        }

        // The result is always null; outcomes are reported only through EventBus.
        return null;
    }

    /**
     * Copies in 1 KB chunks, overwriting any existing destination; try-with-resources closes both
     * streams even when a read or write throws.
     */
    void copyFile(File in, File out) throws IOException {
        try (InputStream inStream = new FileInputStream(in);
             OutputStream outStream = new FileOutputStream(out)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }
        }
    }
}
