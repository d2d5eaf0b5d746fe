/*
 * Hosts a website in a WebView as the main screen, with toolbar search, a bottom bar of actions
 * and a category sheet. The theme is chosen in checkTheme before inflation, written into the
 * page's localStorage when the first page finishes, and toggling it restarts the activity. Page
 * downloads go through Basic.download; when a storage permission request is needed, the request
 * waits in sUrl, sFileName and sUserAgent. downloadReceiver records each finished file through
 * FileManager and offers to open DownloadActivity. Category picks arrive from ModalBottomSheet
 * through onItem.
 */
package galnono.launcher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galnono.launcher.component.Basic;
import galnono.launcher.component.Checker;
import galnono.launcher.component.Dialog;
import galnono.launcher.component.FileManager;
import galnono.launcher.component.NestedWebView;
import galnono.launcher.component.Param;
import galnono.launcher.component.Static;

public class MainActivity extends AppCompatActivity implements Basic.Message, ModalBottomSheet.Click {

    private LinearLayout llInternet;
    private ImageView ivRefresh, ivCategory, ivTheme, ivDownload;
    private NestedWebView webView;
    private ProgressBar progressBar;
    private BottomAppBar bottomAppBar;
    private CoordinatorLayout coordinator;
    private Toolbar toolbar;
    private SearchView searchView;
    private MenuItem itemSearch;
    private Basic basic;
    private Param param;
    private Checker checker;
    private FileManager fileManager;
    private ModalBottomSheet modalBottomSheet;

    /**
     * isForcedDarkMode is set when the system night mode overrides the stored choice; isQuery
     * marks that the next page finish belongs to a submitted search; isCheckWebViewTheme marks
     * that the theme has already been pushed into the page once.
     */
    private boolean isForcedDarkMode, isQuery, isCheckWebViewTheme;
    /**
     * Pending download request, kept so onRequestPermissionsResult can start it after the user
     * grants storage access; cleared to empty strings once a download completes.
     */
    private String sUrl, sFileName, sUserAgent;

    private final String website = "https://mods.example";

    private DownloadManager downloadManager;
    /**
     * Request code that links requestPermissions in the download listener to the matching branch
     * in onRequestPermissionsResult.
     */
    private final int WRITE_EXTERNAL_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView because setTheme only affects views
        // inflated after it; it also creates param, which later steps read.
        checkTheme();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        setSupportActionBar(toolbar);
        initWebView();
        initClasses();
        changeTheme();
        // The rate prompt is only counted and shown on launches with a connection.
        if (basic.internet()) checkRateDialog();
        setClickListeners();
    }

    /**
     * Picks the style in priority order: a global theme value of 1 forces the Halloween style,
     * system night mode forces Dark, and otherwise the stored "theme" boolean chooses light or
     * dark. Static.lightTheme is set in every branch, and later code reads it.
     */
    private void checkTheme() {
        param = new Param(this);

        if (Static.theme == 1) {
            Static.lightTheme = false;
            setTheme(R.style.Halloween);
        } else {
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                Static.lightTheme = false;
                isForcedDarkMode = true;
                setTheme(R.style.Dark);
            } else {
                Static.lightTheme = param.getBoolean("theme");
                setTheme(Static.lightTheme ? R.style.Theme_GalnoNo : R.style.Dark);
            }
        }
    }

    private void changeTheme() {
        // When night mode forced the dark style, the toggle is hidden because flipping the stored
        // value would have no effect until night mode is off.
        if (isForcedDarkMode) ivTheme.setVisibility(View.GONE);

        if (Static.lightTheme) {
            toolbar.setPopupTheme(R.style.Theme_MaterialComponents_Light);
            ivTheme.setImageResource(R.drawable.ic_moon);
        } else {
            toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Dark);
            ivTheme.setImageResource(R.drawable.ic_sun);
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        coordinator = findViewById(R.id.coordinator);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        llInternet = findViewById(R.id.linearLayoutInternet);
        ivRefresh = findViewById(R.id.imageViewRefresh);
        ivCategory = findViewById(R.id.imageViewCategory);
        ivTheme = findViewById(R.id.imageViewTheme);
        ivDownload = findViewById(R.id.imageViewDownload);
        bottomAppBar = findViewById(R.id.bottomAppBar);
    }

    private void initWebView() {
        //<editor-fold desc="Webview settings">
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are needed because the page finish handler runs script that
        // writes localStorage and drives the site's search form.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDomStorageEnabled(true);
        // Cached copies are served when available, so pages can still appear with a poor
        // connection.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setUserAgentString("AndroidWebView");
        //</editor-fold>

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After a search POST, the result page is used to fill the site's own search box
                // with the query and click its search button. JSONObject.quote turns the text into
                // a valid JS string literal, so quotes in the query do not break the script.
                if (isQuery) {
                    isQuery = false;
                    // The query is inserted as a quoted JS string literal
                    view.loadUrl("javascript: (function() { document.querySelector('.textin').value = " + JSONObject.quote(searchView.getQuery().toString()) + "; document.getElementById('dosearch').click();})()");
                    collapseSearchView();
                } else {
                    // Written on every normal page finish, so the page can read the stored version
                    // value.
                    view.loadUrl("javascript: (function() {localStorage.setItem(\"version\",\"2.3\");})()");

                    // The first finished page only stores the theme and reloads the same URL, so
                    // the site renders with that theme; the spinner stays up and the WebView stays
                    // hidden until the reload finishes and the else branch runs.
                    if (!isCheckWebViewTheme) {
                        isCheckWebViewTheme = true;

                        if (Static.lightTheme) view.loadUrl("javascript: (function() {localStorage.setItem(\"theme\",\"light\");})()");
                        else view.loadUrl("javascript: (function() {window.localStorage.setItem(\"theme\",\"dark\");})()");

                        webView.loadUrl(url);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        getSupportActionBar().setTitle(webView.getTitle());
                        // Showing the WebView is posted to the main looper so it happens after the
                        // current callback returns.
                        new Handler(Looper.getMainLooper()).post(() -> webView.setVisibility(View.VISIBLE));
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each page start hides the WebView and shows the spinner until onPageFinished
                // reveals it, and lets the toolbar scroll away. A few site URLs are swapped for
                // others: the bare root goes to the mods listing, and two specific pages are
                // replaced with store pages.
                if (basic.internet()) {
                    llInternet.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

                    if (url.equals(website + "/")) webView.loadUrl(website + "/mods/");
                    if (url.equals(website + "/download-mcpe/")) webView.loadUrl("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe&hl=ru&gl=US");
                    if (url.equals(website + "/soft/4382-launcher-horizen-dlya-maynkraft.html")) webView.loadUrl("https://play.google.com/store/apps/details?id=com.zheka.horizon&hl=ru&gl=US");
                } else {
                    // Offline: the error page title is replaced with the app name, the offline
                    // panel with the refresh button appears, and the toolbar is pinned by clearing
                    // its scroll flags and showing the bottom bar.
                    getSupportActionBar().setTitle(webView.getTitle().equals("Webpage not available") ? getString(R.string.app_name) : webView.getTitle());
                    llInternet.setVisibility(View.VISIBLE);
                    ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(0);
                    bottomAppBar.performShow();
                }
            }
        });

        // The guessed name and user agent are saved before any check, so a permission grant can
        // resume the same request later.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            String fileName = URLUtil.guessFileName(url, contentDisposition, basic.getFileType(url));
            sUrl = url;
            sFileName = fileName;
            sUserAgent = userAgent;

            // Any name containing ".apk" anywhere is refused with a snackbar, not only names
            // ending with it.
            if (fileName.contains(".apk")) message("Нельзя скачивать APK файлы");
            else {
                // Runtime WRITE_EXTERNAL_STORAGE is requested only on API 23 to 30. Older versions
                // grant it at install, and API 31 and up skips the check, so both go straight to
                // Basic.download.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 31) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) downloadManager = basic.download(url, fileName, userAgent);
                    else requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_CODE);
                } else downloadManager = basic.download(url, fileName, userAgent);
            }
        });

        webView.loadUrl(website + "/mods/");
    }

    private void initClasses() {
        basic = new Basic(this);
        fileManager = new FileManager(this);
        checker = new Checker(this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        modalBottomSheet = new ModalBottomSheet();

        // The guided tour starts while the stored "tip" flag is true; tapTip clears it after the
        // last step.
        if (param.getBoolean("tip"))
            tapTip("Категория", "Здесь вы можете скачать все дополнения к игре", "category", R.id.imageViewCategory, R.drawable.ic_menu);
    }

    /**
     * Counts online launches in "visit" and shows the dialog once the count reaches 7, then resets
     * it. Starting from 0, launches one to seven raise it to 7, and the eighth shows the dialog
     * and stores 0. A result of -1 or 1 turns prompting off for good; any other result keeps the
     * cycle going.
     */
    private void checkRateDialog() {
        if (!param.getBoolean("rate")) return;
        int visit = param.getInt("visit");

        if (visit >= 7) {
            visit = 0;
            new Dialog(this).rate(result -> {
                if (result == -1) param.setBoolean("rate", false);
                else if (result == 1) {
                    param.setBoolean("rate", false);
                    basic.browser("market://details?id=" + getPackageName(), "Не найден Google play", this);
                }
            });
        } else visit++;
        param.setInt("visit", visit);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setClickListeners() {
        // Reloads only when a connection is back; otherwise the offline panel stays visible.
        ivRefresh.setOnClickListener(view -> {
            if (basic.internet()) {
                llInternet.setVisibility(View.GONE);
                webView.reload();
            }
        });

        // Returns false so the touch is not consumed and the click listener still fires after the
        // press animation.
        ivRefresh.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP)
                ivRefresh.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_up));
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                ivRefresh.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_down));
            return false;
        });

        ivCategory.setOnClickListener(view -> modalBottomSheet.show(getSupportFragmentManager(), "modalBottomSheet"));

        ivTheme.setOnClickListener(view -> {

            //<editor-fold desc="SOUND">
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // The sound plays only in normal ringer mode; releasing the player on completion frees
            // it after the one-shot clip.
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                MediaPlayer msLight = MediaPlayer.create(this, R.raw.light);
                msLight.setVolume(.5f, .5f);
                msLight.setOnCompletionListener(MediaPlayer::release);
                msLight.start();
            }
            //</editor-fold>

            param.setBoolean("theme", !Static.lightTheme);
            // The new preference is saved first, and the activity then restarts so checkTheme
            // applies it before any view is inflated.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        });

        ivDownload.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), DownloadActivity.class)));
    }

    @Override
    public void message(String msg) {
        // Short snackbar on the coordinator; also used by Basic through the Message interface.
        Snackbar.make(coordinator, msg, Snackbar.LENGTH_SHORT).show();
    }

    private void messageWithButton(String msg) {
        final Snackbar snackbar = Snackbar.make(coordinator, msg, Snackbar.LENGTH_LONG);
        snackbar.setAction("Посмотреть", view -> {
            snackbar.dismiss();
            startActivity(new Intent(getApplicationContext(), DownloadActivity.class));
        });
        snackbar.show();
    }

    /**
     * Ids 1 to 7 load categories[id - 1], so id 3 opens the textures listing; 8 opens a store page
     * in the browser; 9 opens another app through a custom URI that adds a server entry, if
     * Checker reports that app installed.
     */
    @Override
    public void onItem(int id) {
        final String pocket_edition = "https://mods.example/";
        final String[] categories = new String[]{
                pocket_edition + "mods/",
                pocket_edition + "addons/",
                pocket_edition + "textures/",
                pocket_edition + "shaders/",
                pocket_edition + "maps/",
                pocket_edition + "skins/",
                pocket_edition + "seeds/",
        };

        if (id == 9) {
            if (checker.minecraft()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the other app open in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String text = "§l§2Сервер с Оружиями|play.example:19132";
                intent.setData(Uri.parse("minecraft://?addExternalServer=" + text));
                startActivity(intent);
            } else message("Не установлен Minecraft");
        } else if (id == 8)
            basic.browser("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe&hl=ru&gl=US", "Не найден браузер", this);
        else {
            collapseSearchView();
            webView.loadUrl(categories[id - 1]);
        }
    }

    /**
     * Appends {"name": fileName} to the JSON array kept through FileManager. If download.json is
     * not yet in the app's private files, it is created and a one-element array is written. Parse
     * or I/O failures are only printed, so the entry is then lost.
     */
    private void downloadJson(String fileName) {
        File file = getFileStreamPath("download.json");
        if (file.exists()) {
            try {
                JSONArray array = new JSONArray(fileManager.readFile());
                JSONObject jsonData = new JSONObject();
                jsonData.put("name", fileName);
                array.put(jsonData);
                fileManager.writeToFile(array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.createNewFile();
                JSONObject jsonData = new JSONObject();
                jsonData.put("name", fileName);
                JSONArray array = new JSONArray();
                array.put(jsonData);
                fileManager.writeToFile(array.toString());
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows one TapTargetView step; tapping the target chains the next one by step name: category,
     * then theme, then download. cancelable(false) means the user can only move forward by tapping
     * the highlighted view.
     */
    private void tapTip(String title, String description, String step, int id, int drawable) {
        TapTargetView.showFor(this, TapTarget.forView(findViewById(id), title, description)
                        .outerCircleColor(R.color.red).outerCircleAlpha(0.9f).targetCircleColor(R.color.white)
                        .titleTextSize(25).titleTextColor(R.color.white).descriptionTextSize(15)
                        .descriptionTextColor(R.color.red).textColor(R.color.white).textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.black).drawShadow(true).cancelable(false).tintTarget(true)
                        .transparentTarget(false).icon(getDrawable(drawable)).targetRadius(100),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        if (step.equals("category"))
                            tapTip("Смена темы", "Вы можете менять тему в любое время", "theme", R.id.imageViewTheme, R.drawable.ic_moon);
                        if (step.equals("theme"))
                            tapTip("Загрузки", "Все загруженные файлы хранятся тут", "download", R.id.imageViewDownload, R.drawable.ic_download);
                        // Clearing "tip" after the last step stops initClasses from starting the
                        // tour again.
                        if (step.equals("download")) param.setBoolean("tip", false);
                    }
                });
    }

    /**
     * Clears the text without submitting (false) and collapses the action view only when it is
     * expanded; both the search finish path and category navigation call this.
     */
    private void collapseSearchView() {
        searchView.setQuery("", false);
        if (!searchView.isIconified()) itemSearch.collapseActionView();
    }

    /**
     * On a completion broadcast, looks up the download by its id and acts only on
     * STATUS_SUCCESSFUL. It takes the name after the last '/' of the local URI, so
     * ".../Download/file.zip" gives "file.zip", records it, shows a snackbar with a button that
     * opens the downloads screen, and clears the pending request fields.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                Bundle extras = intent.getExtras();
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
                Cursor cursor = downloadManager.query(q);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        String fileName = localUri.substring(localUri.lastIndexOf('/') + 1, localUri.length());
                        downloadJson(fileName);
                        messageWithButton("Скачано " + fileName);
                        sUrl = "";
                        sFileName = "";
                        sUserAgent = "";
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
    };

    /**
     * onStop and onDestroy both call this, and the second call finds the receiver already gone;
     * the IllegalArgumentException from that case is caught and printed.
     */
    private void unregisterDownloadReceiver() {
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_CODE: {
                // Resumes the saved download only if the first permission was granted and all
                // three saved fields are non-empty; after a completed download they are empty, so
                // nothing restarts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !sUrl.equals("") && !sFileName.equals("") && !sUserAgent.equals(""))
                    downloadManager = basic.download(sUrl, sFileName, sUserAgent);
            }
        }
    }

    //<editor-fold desc="Options menu">
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.option, menu);
        itemSearch = menu.findItem(R.id.item_search);
        searchView = (SearchView) itemSearch.getActionView();
        // Search submits a POST with a form field "story" holding the URL-encoded query, and sets
        // isQuery so onPageFinished fills in and runs the site's search on the result page. Blank
        // or whitespace-only queries are ignored.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query.trim().length() > 0)
                    try {
                        isQuery = true;
                        String postData = "story=" + URLEncoder.encode(query, "UTF-8");
                        webView.postUrl(website + "/index.php?do=search", postData.getBytes());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                }
                // Returning false leaves the SearchView's default submit behaviour in place.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item opens an external link or store page through Basic; true is returned for
        // every id, including unmatched ones.
        switch (item.getItemId()) {
            case R.id.item_policy:
                basic.browser(website + "/policy", "Не найден браузер", this);
                break;
            case R.id.item_rate:
                basic.browser("market://details?id=" + getPackageName(), "Не найден Google play", this);
                break;
            case R.id.item_share:
                basic.share("Поделиться", "Скачай приложение: https://play.google.com/store/apps/details?id=galnono.minecraft");
                break;
            case R.id.item_telegram:
                basic.browser("https://t.me/example_channel", "Не найден браузер", this);
                break;
            case R.id.item_tiktok:
                basic.browser("https://www.tiktok.com/@example_creator", "Не найден браузер", this);
                break;
            case R.id.item_vk:
                basic.browser("https://vk.com/im?media=&sel=-100000000", "Не найден браузер", this);
                break;
            case R.id.item_youtube:
                basic.browser("https://www.youtube.com/c/ExampleChannel", "Не найден браузер", this);
                break;
        }
        return true;
    }
    //</editor-fold>

    @Override
    public void onBackPressed() {
        // Back moves through WebView history first, and only leaves the activity when there is
        // none.
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed on stop, so completions are only handled while the
        // activity is visible.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
    }

}
