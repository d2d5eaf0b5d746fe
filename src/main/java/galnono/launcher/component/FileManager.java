/*
 * Stores one string in the app-private file download.json and reads it back, with checkExist
 * testing any path for existence. Each write replaces the whole file. I/O errors are logged under
 * "testLog" rather than thrown, and a failed read returns an empty string.
 */
package galnono.launcher.component;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileManager {

    private final Context context;

    public FileManager(Context context) {
        this.context = context;
    }

    public boolean checkExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * MODE_PRIVATE truncates any existing download.json, so each call replaces the previous
     * contents rather than appending; on failure the data is only logged.
     */
    public void writeToFile(String data) {
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                context.openFileOutput("download.json", Context.MODE_PRIVATE))) {
            outputStreamWriter.write(data);
        } catch (IOException e) {
            Log.e("testLog", "File write failed: " + e.toString());
        }
    }

    /**
     * Each line is prefixed with "\n", so a non-empty result starts with a newline: a file holding
     * "a\nb" returns "\na\nb". readLine drops line terminators, so a trailing newline in the file
     * changes nothing.
     */
    public String readFile() {

        String ret = "";

        try (InputStream inputStream = context.openFileInput("download.json")) {

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append("\n").append(receiveString);
                }

                return stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("testLog", "File not found: " + e.toString());
            // A missing file, as before the first writeToFile, yields "" rather than null.
            return ret;
        } catch (IOException e) {
            Log.e("testLog", "Can not read file: " + e.toString());
            return ret;
        }

        return ret;
    }
}
