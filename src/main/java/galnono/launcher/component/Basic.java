/*
 * Groups small platform helpers around one Context: a plain-text share chooser, opening a URL with
 * an error callback, a connectivity check, and file downloads through DownloadManager. Downloads
 * send the cookies that WebView's CookieManager holds for the URL, along with a caller-supplied
 * User-Agent. The Message interface is how browser reports failure, so the caller chooses how to
 * show the error.
 */
package galnono.launcher.component;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;

public class Basic {
    private final Context context;

    public Basic(Context context) {
        this.context = context;
    }

    /**
     * The ACTION_SEND intent is wrapped in a chooser, so the user picks the target app each time
     * instead of a saved default.
     */
    public void share(String subject, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(sharingIntent, "Поделиться"));
    }

    /**
     * Any exception from startActivity, such as ActivityNotFoundException when no app can open the
     * URL, is swallowed; the caller's error text is passed to mes instead.
     */
    public void browser(String url, String error, Message mes) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            mes.message(error);
        }
    }

    public interface Message {
        void message(String error);
    }

    /**
     * True when at least one network of type WIFI or MOBILE reports connected; other types are
     * ignored. Example: Wi-Fi disconnected and mobile connected gives false || true, which is
     * true.
     */
    public boolean internet() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();

        boolean isWiFi = false;
        boolean isMobile = false;

        for (NetworkInfo network : networks) {
            if (network.getTypeName().equalsIgnoreCase("WIFI"))
                if (network.isConnected())
                    isWiFi = true;
            if (network.getTypeName().equalsIgnoreCase("MOBILE"))
                if (network.isConnected())
                    isMobile = true;
        }
        return isWiFi || isMobile;
    }

    /**
     * Enqueues one download named name and returns the manager itself; the id returned by enqueue
     * is not kept.
     */
    public DownloadManager download(String url, String name, String ua) {
        // These are the cookies stored by WebView's CookieManager for exactly this URL; they are
        // sent as the request's cookie header.
        String cookies = CookieManager.getInstance().getCookie(url);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name)
                .setDescription("Скачивается...")
                .addRequestHeader("cookie", cookies)
                .addRequestHeader("User-Agent", ua)
                .setMimeType(getFileType(url))
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // On API 31 (S) and above, the file goes into the app-specific external Downloads
        // directory. Below that, it goes into the shared public Downloads folder. In both cases
        // name is the file name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        }

        downloadManager.enqueue(request);

        return downloadManager;
    }

    /**
     * The resolver's MIME type for url; the result is null when no type is known, as for web
     * addresses.
     */
    public String getFileType(String url) {
        return context.getContentResolver().getType(Uri.parse(url));
    }

}
