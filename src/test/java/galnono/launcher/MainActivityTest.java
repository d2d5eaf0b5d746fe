/*
 * Robolectric tests of the splash and main screens, each starting from Host with Wi-Fi up. They
 * cover the theme choice, the web view's redirects and delayed reveal, the offline panel, the
 * category sheet, search, the menu links, downloads started from the page and their recording, the
 * rate prompt and the guided tour. The web view is driven by calling its WebViewClient and
 * DownloadListener directly, since the shadow web view only records loadUrl calls. Param and
 * Static keep their values between screens within a test, so tests set them before a screen is
 * opened and reset Static.theme afterwards.
 */
package galnono.launcher;

import static galnono.launcher.Host.SITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import galnono.launcher.component.FileManager;
import galnono.launcher.component.Param;
import galnono.launcher.component.Static;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Uses the same preferences file the app uses, so the tests can preset flags and counters and
     * check what the screens stored.
     */
    private final Param param = new Param(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        Host.online(true);
    }

    @After
    public void tearDown() {
        // Static's fields outlive each test's activities, so a Halloween theme set in one test
        // would carry into the next.
        Static.theme = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(MainActivity main) {
        return main.findViewById(R.id.webView);
    }

    private static WebViewClient client(MainActivity main) {
        return shadowOf(webView(main)).getWebViewClient();
    }

    private static String loaded(MainActivity main) {
        return shadowOf(webView(main)).getLastLoadedUrl();
    }

    private static int drawableOf(MainActivity main, int id) {
        // getCreatedFromResId gives the drawable's resource id, so the icon can be compared with
        // R.drawable values.
        return shadowOf(((android.widget.ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashPicksThemeThenOpensMain() {
        SplashActivity splash = Host.splash();
        // A "theme" flag that was never stored reads true, so the light style is the default.
        assertEquals(R.style.Theme_GalnoNo, splash.getThemeResId());
        assertNotNull(splash.findViewById(R.id.imageView).getAnimation());
        assertNotNull(splash.findViewById(R.id.textView).getAnimation());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        param.setBoolean("theme", false);
        // Storing false picks the dark style.
        assertEquals(R.style.Dark, Host.splash().getThemeResId());
        param.setBoolean("theme", true);
        // With the flag true again, the night qualifier on its own also picks the dark style.
        RuntimeEnvironment.setQualifiers("+night");
        assertEquals(R.style.Dark, Host.splash().getThemeResId());
    }

    @Test
    public void mainPicksTheme() {
        MainActivity main = Host.main();
        assertEquals(R.style.Theme_GalnoNo, main.getThemeResId());
        assertEquals(R.drawable.ic_moon, drawableOf(main, R.id.imageViewTheme));
        assertNotNull(main.getSupportActionBar());

        param.setBoolean("theme", false);
        main = Host.main();
        assertEquals(R.style.Dark, main.getThemeResId());
        assertEquals(R.drawable.ic_sun, drawableOf(main, R.id.imageViewTheme));

        Static.theme = 1;
        // Static.theme 1 picks the Halloween style; it is reset right away so the screens opened
        // next in this test are not affected.
        assertEquals(R.style.Halloween, Host.main().getThemeResId());
        Static.theme = 0;

        param.setBoolean("theme", true);
        RuntimeEnvironment.setQualifiers("+night");
        main = Host.main();
        assertEquals(R.style.Dark, main.getThemeResId());
        // Under the night qualifier the theme button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.imageViewTheme).getVisibility());
    }

    @Test
    public void themeButtonPlaysSoundFlipsThemeAndRestarts() {
        List<DataSource> played = new ArrayList<>();
        // The provider is asked for each data source a MediaPlayer is given, so played counts the
        // sounds that were set up; 200 is the duration in ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        MainActivity main = Host.main();
        main.findViewById(R.id.imageViewTheme).performClick();
        assertEquals(1, played.size());
        assertFalse(param.getBoolean("theme"));
        // The flip restarts the screen by finishing it and starting MainActivity again.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity dark = Host.open(MainActivity.class, restart);
        assertEquals(R.style.Dark, dark.getThemeResId());
        // With the ringer silent, the click still flips the theme but plays no sound, so played
        // stays at 1.
        main.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        dark.findViewById(R.id.imageViewTheme).performClick();
        assertEquals(1, played.size());
        assertTrue(param.getBoolean("theme"));
    }

    @Test
    public void browsingRedirectsAndShowsThePageOnTheSecondFinish() {
        MainActivity main = Host.main();
        WebView webView = webView(main);
        // The first page loaded is the mods listing under SITE.
        assertEquals(SITE + "/mods/", loaded(main));

        // A start on the site's root is turned into a load of the mods page, and the web view
        // stays hidden behind the progress bar meanwhile.
        client(main).onPageStarted(webView, SITE + "/", null);
        assertEquals(SITE + "/mods/", loaded(main));
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar).getVisibility());
        client(main).onPageStarted(webView, SITE + "/download-mcpe/", null);
        // Links to the game's download page and to the launcher article are sent to their store
        // pages instead.
        assertTrue(loaded(main).startsWith("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe"));
        client(main).onPageStarted(webView, SITE + "/soft/4382-launcher-horizen-dlya-maynkraft.html", null);
        assertTrue(loaded(main).startsWith("https://play.google.com/store/apps/details?id=com.zheka.horizon"));

        // The first finish keeps the page hidden; only the second one shows it, hides the progress
        // bar and puts the page title on the toolbar.
        client(main).onPageFinished(webView, SITE + "/mods/");
        assertEquals(SITE + "/mods/", loaded(main));
        assertEquals(View.GONE, webView.getVisibility());
        client(main).onPageFinished(webView, SITE + "/mods/");
        // Idles before the checks, so work the second finish posted has run.
        idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        assertEquals(webView.getTitle(), main.getSupportActionBar().getTitle());


        // Back goes back in the page history while there is any, and finishes the screen
        // otherwise.
        shadowOf(webView).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(main.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlinePanelThenRefresh() {
        // Offline from the start, so a page start shows the offline panel.
        Host.online(false);
        MainActivity main = Host.main();
        View panel = main.findViewById(R.id.linearLayoutInternet);
        client(main).onPageStarted(webView(main), SITE + "/mods/", null);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(webView(main).getTitle(), main.getSupportActionBar().getTitle());

        View refresh = main.findViewById(R.id.imageViewRefresh);
        refresh.performClick();
        // A refresh tap while still offline must not reload.
        assertEquals(0, shadowOf(webView(main)).getReloadInvocations());
        Host.online(true);
        long now = SystemClock.uptimeMillis();
        // A touch down on the refresh icon starts its animation.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotNull(refresh.getAnimation());
        refresh.performClick();
        // Once online, a tap hides the panel and reloads exactly once.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1, shadowOf(webView(main)).getReloadInvocations());
    }

    @Test
    public void categorySheetLoadsTheTappedCategory() {
        MainActivity main = Host.main();
        main.findViewById(R.id.imageViewCategory).performClick();
        idle();
        // The sheet is found by the tag it is shown under.
        ModalBottomSheet sheet = (ModalBottomSheet) main.getSupportFragmentManager().findFragmentByTag("modalBottomSheet");
        RecyclerView list = sheet.getView().findViewById(R.id.recyclerView);
        assertEquals(9, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertFalse(sheet.isAdded());
        // Row 2 maps to the textures section, and the tap also dismisses the sheet.
        assertEquals(SITE + "/textures/", loaded(main));
    }

    @Test
    public void categoryStoreAndServerItems() {
        MainActivity main = Host.main();
        // onItem is called with category ids directly; 8 opens the game's store page.
        main.onItem(8);
        assertEquals("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe&hl=ru&gl=US",
                shadowOf(main).getNextStartedActivity().getDataString());

        main.onItem(9);
        // 9 needs the game: without it no intent starts, and a Snackbar says the game is missing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Не установлен Minecraft", Host.snackbar(main));

        Host.installGame();
        main.onItem(9);
        // With the game installed, 9 opens the game's own URI scheme to add an external server.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("minecraft://?addExternalServer="));
    }

    @Test
    public void searchPostsAQueryAndFillsTheSiteSearch() {
        MainActivity main = Host.main();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();

        // A blank query must not trigger the page's search script.
        search.setQuery("   ", true);
        client(main).onPageFinished(webView(main), SITE + "/mods/");
        assertFalse(loaded(main).contains("dosearch"));

        search.setQuery("creeper", true);
        // The search runs only when the search page finishes. The query is typed into the page's
        // field and its search button clicked through injected JavaScript, and the search view
        // collapses and clears.
        client(main).onPageFinished(webView(main), SITE + "/index.php?do=search");
        assertTrue(loaded(main).contains(".value = \"creeper\"; document.getElementById('dosearch').click()"));
        assertFalse(item.isActionViewExpanded());
        assertEquals("", search.getQuery().toString());
    }

    @Test
    public void optionsMenuOpensLinksOrSaysNoApp() {
        MainActivity main = Host.main();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Menu items are fired by id; a link item starts a view intent, and share goes through a
        // chooser.
        toolbar.getMenu().performIdentifierAction(R.id.item_telegram, 0);
        assertEquals("https://t.me/example_channel", shadowOf(main).getNextStartedActivity().getDataString());
        toolbar.getMenu().performIdentifierAction(R.id.item_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // checkActivities makes startActivity fail when no activity resolves the intent, so the
        // screen has to answer with the no-browser Snackbar.
        shadowOf(main.getApplication()).checkActivities(true);
        toolbar.getMenu().performIdentifierAction(R.id.item_youtube, 0);
        assertEquals("Не найден браузер", Host.snackbar(main));
    }

    private static void download(MainActivity main, String name) {
        // Calls the page's DownloadListener as the web view would, with a content disposition that
        // names the file.
        shadowOf(webView(main)).getDownloadListener().onDownloadStart(SITE + "/files/" + name, "AndroidWebView",
                "attachment; filename=\"" + name + "\"", "application/octet-stream", 100);
    }

    @Test
    public void downloadFromThePageRefusesApkAndEnqueues() {
        MainActivity main = Host.main();
        DownloadManager manager = main.getSystemService(DownloadManager.class);
        download(main, "app.apk");
        // An .apk download is refused with a Snackbar and never queued.
        assertEquals("Нельзя скачивать APK файлы", Host.snackbar(main));
        assertEquals(0, shadowOf(manager).getRequestCount());

        download(main, "mod.zip");
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("mod.zip", shadowOf(request).getTitle());
        // The file is queued into a Download folder under the name taken from the content
        // disposition.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/mod.zip"));

        // A granted result for request code 1 leads to a second queued request.
        main.onRequestPermissionsResult(1, new String[0], new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(2, shadowOf(manager).getRequestCount());
    }

    @Test
    public void finishedDownloadsAreRecordedAndShown() throws Exception {
        MainActivity main = Host.main();
        DownloadManager manager = main.getSystemService(DownloadManager.class);
        // old.zip stands for a download that the screen before a theme restart started.
        manager.enqueue(new DownloadManager.Request(Uri.parse(SITE + "/files/old.zip"))
                .setDestinationInExternalFilesDir(main, Environment.DIRECTORY_DOWNLOADS, "old.zip"));
        for (String name : new String[]{"old.zip", "mod.zip", "pack.mcpack"}) {
            if (!name.equals("old.zip")) download(main, name);
            // Requests are taken as numbered from 0 in order, so the latest request's id is the
            // count minus one.
            long id = shadowOf(manager).getRequestCount() - 1;
            shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // Each success is announced with the completion broadcast the system sends, carrying
            // that id.
            main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle();
        }
        // All three, old.zip included, are appended in completion order as JSON objects with a
        // name.
        assertEquals("[{\"name\":\"old.zip\"},{\"name\":\"mod.zip\"},{\"name\":\"pack.mcpack\"}]", new FileManager(main).readFile().trim());
        // The Snackbar names the last finished file, and its action opens the downloads screen.
        assertEquals("Скачано pack.mcpack", Host.snackbar(main));

        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratePromptOnEveryEighthOnlineLaunch() {
        // visit counts launches: from 6, one launch stores 7 and shows no dialog.
        param.setInt("visit", 6);
        Host.main();
        assertEquals(7, param.getInt("visit"));
        assertNull(ShadowDialog.getLatestDialog());

        Host.main();
        // The next launch wraps the counter to 0 and shows the rate prompt; the neutral answer
        // leaves "rate" set so the prompt can come again.
        assertEquals(0, param.getInt("visit"));
        Host.press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(param.getBoolean("rate"));

        param.setInt("visit", 7);
        MainActivity main = Host.main();
        // The positive answer clears "rate" and opens the app's store page.
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(param.getBoolean("rate"));
        assertEquals("market://details?id=galnono.launcher", shadowOf(main).getNextStartedActivity().getDataString());

        param.setBoolean("rate", true);
        param.setInt("visit", 7);
        Host.main();
        // The negative answer clears "rate" too.
        Host.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(param.getBoolean("rate"));
    }

    @Test
    public void guidedTourStepsThroughThreeTargetsThenStops() {
        MainActivity main = Host.main();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The tour highlights the category, theme and download buttons in that order, and the test
        // waits 2 s for each step to appear.
        for (int id : new int[]{R.id.imageViewCategory, R.id.imageViewTheme, R.id.imageViewDownload}) {
            assertTrue(param.getBoolean("tip"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Each TapTargetView is added as the decor view's last child.
            TapTargetView tip = (TapTargetView) decor.getChildAt(decor.getChildCount() - 1);
            int[] at = new int[2];
            main.findViewById(id).getLocationInWindow(at);
            // The tap lands on the middle of the highlighted button in window coordinates, where
            // the target circle is drawn.
            float x = at[0] + main.findViewById(id).getWidth() / 2f, y = at[1] + main.findViewById(id).getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            tip.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
        // After the third step, "tip" is stored as false so the tour does not run again; the flag
        // is then set back.
        assertFalse(param.getBoolean("tip"));
        param.setBoolean("tip", true);
    }
}
