/*
 * Robolectric tests of the downloads screen, reached the way a user reaches it. Each test records
 * the names with FileManager, starts the app through Host up to the main screen, taps its download
 * button and opens the activity that was started. Files are placed in the app's external Downloads
 * folder first. Rows are then tapped and the file dialog answered, and the tests check the files
 * on disk, the stored list and the Snackbar text.
 */
package galnono.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import galnono.launcher.component.FileManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private File folder;

    @Before
    public void setUp() {
        Host.online(true);
        // The folder the screen works in and the info dialog names; the tests create and check
        // their files here.
        folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Records the names as the main screen does, then opens the downloads screen from its button. */
    private static DownloadActivity downloads(String json) {
        // Written before the app starts, so the downloads screen reads this JSON as its list.
        new FileManager(RuntimeEnvironment.getApplication()).writeToFile(json);
        MainActivity main = Host.main();
        main.findViewById(R.id.imageViewDownload).performClick();
        // The main screen only starts the intent; Host.open builds the downloads screen from that
        // same intent.
        return Host.open(DownloadActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static RecyclerView list(DownloadActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /** Taps the row at position and answers the file dialog with button. */
    private static void act(DownloadActivity activity, int position, int button) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be a visible row.
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.press(button);
    }

    /** Unpacking runs on a worker thread: waits up to 5 s for its report to replace previous. */
    private static String report(DownloadActivity activity, String previous) throws InterruptedException {
        String text = Host.snackbar(activity);
        // 100 rounds of 50 ms make the 5 s. The loop stops as soon as the text differs from
        // previous, so passing the earlier report keeps it from being read again.
        for (int i = 0; i < 100 && Objects.equals(text, previous); i++) {
            Thread.sleep(50);
            text = Host.snackbar(activity);
        }
        return text;
    }

    @Test
    public void listsNewestOnTopAndShowsInfo() {
        // Stored oldest first, and the screen must show the last entry at the top.
        DownloadActivity activity = downloads("[{\"name\":\"old.zip\"},{\"name\":\"new.mcpack\"}]");
        RecyclerView list = list(activity);
        assertEquals(2, list.getChildCount());
        // Compares the rows' screen positions rather than child order, since the child index need
        // not match where a row is drawn.
        TextView top = (TextView) (list.getChildAt(0).getTop() < list.getChildAt(1).getTop() ? list.getChildAt(0) : list.getChildAt(1));
        assertEquals("new.mcpack", top.getText().toString());

        activity.findViewById(R.id.buttonInfo).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(folder.toString()));

        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesFileAndEntryForGood() throws Exception {
        // Only a.mcpack exists on disk; gone.zip is listed without a file, so its deletion has
        // only the entry to remove.
        Files.write(new File(folder, "a.mcpack").toPath(), new byte[]{1});
        DownloadActivity activity = downloads("[{\"name\":\"a.mcpack\"},{\"name\":\"gone.zip\"},{\"name\":\"keep.zip\"}]");
        List<Integer> removed = new ArrayList<>();
        list(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(itemCount);
            }
        });
        // BUTTON_NEUTRAL is the delete answer. Once the first row is gone, gone.zip moves to
        // position 0, so the same tap deletes it next.
        act(activity, 0, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(new File(folder, "a.mcpack").exists());
        act(activity, 0, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // Each deletion must report a single removed row rather than a reload of the whole list.
        assertEquals("the list is told of one row per deletion", Arrays.asList(1, 1), removed);

        // Reopens with the JSON the screen wrote back, which shows the deletions were stored.
        RecyclerView reopened = list(downloads(new FileManager(activity).readFile()));
        assertEquals(1, reopened.getAdapter().getItemCount());
        assertEquals("keep.zip", ((TextView) reopened.getChildAt(0)).getText().toString());
    }

    @Test
    public void unpacksAZipIntoAFolderNamedAfterIt() throws Exception {
        // Builds a real archive with a folder entry and a nested file, so the folder-creation path
        // of the unpacking runs.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "map.zip")))) {
            zip.putNextEntry(new ZipEntry("world/"));
            zip.putNextEntry(new ZipEntry("world/db/level.dat"));
            zip.write("level".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // A file with a .zip name but no zip content makes the unpacking fail.
        Files.write(new File(folder, "broken.zip").toPath(), "no zip".getBytes(StandardCharsets.UTF_8));
        DownloadActivity activity = downloads("[{\"name\":\"map.zip\"},{\"name\":\"broken.zip\"}]");

        act(activity, 0, DialogInterface.BUTTON_POSITIVE);
        // null as previous means any report ends the wait.
        assertEquals("Архив распакован", report(activity, null));
        // map.zip unpacks into a folder named after the file without its extension.
        assertEquals("level", new String(Files.readAllBytes(new File(folder, "map/world/db/level.dat").toPath()), StandardCharsets.UTF_8));

        act(activity, 1, DialogInterface.BUTTON_POSITIVE);
        // Passing the first report makes the wait run until the failure text replaces it.
        assertEquals("Не удалось распаковать архив", report(activity, "Архив распакован"));
    }

    @Test
    public void opensGameFilesOnlyWithTheGameAndPresentFiles() throws Exception {
        // pack.mcaddon exists on disk, but the game is not installed yet; lost.mcworld is listed
        // without a file.
        Files.write(new File(folder, "pack.mcaddon").toPath(), new byte[]{1});
        DownloadActivity activity = downloads("[{\"name\":\"pack.mcaddon\"},{\"name\":\"lost.mcworld\"}]");
        act(activity, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Игра не установлена", Host.snackbar(activity));
        // Without the game, no intent may start.
        assertNull(shadowOf(activity).getNextStartedActivity());

        act(activity, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Файл не найден", Host.snackbar(activity));

        // Once the game package is installed, the same tap opens the file.
        Host.installGame();
        act(activity, 0, DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is handed out as a content URI under the app's provider authority, with read
        // permission granted to the receiving app.
        assertTrue(open.getDataString().startsWith("content://galnono.launcher.my.package.name.provider/"));
        assertTrue(open.getDataString().endsWith("/pack.mcaddon"));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
