/*
 * Shows the stored download list in a RecyclerView and lets the user unpack, open or delete each
 * entry through a dialog. The list is parsed from JSON read by FileManager at startup, and each
 * deletion writes the adapter's remaining items back with Gson, so the stored file follows the
 * adapter's list. File paths are built from the app's own external Downloads folder on Android 12
 * and later, and from the shared Downloads folder before that. On Android 6 through 11 write
 * permission is checked before any action, and the user must repeat the action once it is granted.
 */
package galnono.launcher;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galnono.launcher.component.Checker;
import galnono.launcher.component.Dialog;
import galnono.launcher.component.FileManager;
import galnono.launcher.component.Param;
import galnono.launcher.component.RecyclerViewAdapter;
import galnono.launcher.component.Static;
import galnono.launcher.component.ZipManager;
import galnono.launcher.item.Item;

public class DownloadActivity extends AppCompatActivity {
  private Dialog dialog;
  private FileManager fileManager;
  private Checker checker;
  private CoordinatorLayout coordinator;
  private AppCompatButton button;
  
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The theme must be applied before super.onCreate and setContentView so inflated views take
    // its styles; checkTheme also sets Static.lightTheme, which the toolbar popup theme below
    // reads.
    checkTheme();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_download);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("Загрузки");
    getSupportActionBar().setElevation(10);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    coordinator = findViewById(R.id.coordinator);
    button = findViewById(R.id.buttonInfo);
    // Helpers must exist before the recycler is built, since getList reads the stored file through
    // fileManager.
    initClasses();
    initRecyclerView();
    toolbar.setPopupTheme(Static.lightTheme ? R.style.Theme_MaterialComponents_Light : R.style.ThemeOverlay_AppCompat_Dark);
    setClickListeners();
  }
  
  /**
   * System night mode overrides the saved preference: in night mode the dark theme is used,
   * otherwise the stored "theme" boolean picks the light theme when true and the dark one when
   * false.
   */
  private void checkTheme(){
    Param param = new Param(this);
    switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
      case Configuration.UI_MODE_NIGHT_YES:
        Static.lightTheme = false;
        setTheme(R.style.Dark);
        break;
      default:
        Static.lightTheme = param.getBoolean("theme");
        if (Static.lightTheme) {
          setTheme(R.style.Theme_GalnoNo);
        } else {
          setTheme(R.style.Dark);
        }
        break;
    }
  }
  
  private void initClasses(){
    dialog = new Dialog(this);
    fileManager = new FileManager(this);
    checker = new Checker(this);
  }
  
  private void setClickListeners(){
    // Returning false lets the click listener still receive the tap; this handler only plays the
    // press and release animations.
    button.setOnTouchListener((view, motionEvent) -> {
      if (motionEvent.getAction() == MotionEvent.ACTION_UP) button.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_up));
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) button.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_down));
      return false;
    });
    button.setOnClickListener(view -> dialog.info(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()));
  }
  
  private void initRecyclerView(){
    RecyclerView recycler = findViewById(R.id.recyclerView);
    RecyclerViewAdapter adapter = new RecyclerViewAdapter("download", getList());
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    // With reverse layout the last stored item is drawn at the top of the list.
    linearLayoutManager.setReverseLayout(true);
    linearLayoutManager.setStackFromEnd(true);
    recycler.setLayoutManager(linearLayoutManager);
    recycler.setAdapter(adapter);
    adapter.setListener(position -> {
      // The item is looked up at click time from the adapter's current list, so the position
      // reflects earlier removals.
      String nameFile = adapter.getList().get(position).getName();
      String directory = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
          ? getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString()
          : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
      // Example: an item named "pack.mcpack" resolves to the chosen Downloads directory plus
      // "/pack.mcpack".
      String path = directory + "/" + nameFile;
      
      dialog.download(nameFile, (type, format) -> {
        // Only API 23 to 30 need the runtime check; when permission is missing the request is sent
        // and the chosen action is dropped, not queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1001);
            return;
          }
        }
        
        // A type of 1 opens or unpacks the file. Any other type deletes it and removes its
        // entry.
        if (type == 1) {
          if(!fileManager.checkExist(path)){
            message("Файл не найден");
            return;
          }
          if (format.equals(".zip")) {
            // Unpacking runs on a worker thread and posts its snackbar back with runOnUiThread,
            // because views may only be touched on the main thread.
            new Thread(() -> {
              try {
                // The target folder is the file name without its last extension, so "maps.zip"
                // unpacks into the Downloads directory plus "/maps".
                String name = nameFile.substring(0, nameFile.lastIndexOf("."));
                ZipManager.unzip(path, directory + "/" + name);
                runOnUiThread(() -> message("Архив распакован"));
              } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> message("Не удалось распаковать архив"));
              }
            }).start();
          }
          // These package formats are handed to another app only when checker.minecraft() returns
          // true.
          if (format.equals(".mcaddon") || format.equals(".mcpack") || format.equals(".mcworld")) {
            if (checker.minecraft()) {
              openFile(path);
            } else {
              message("Игра не установлена");
            }
          }
        } else {
          File file = new File(path);
          if (file.exists()) {
            file.delete();
          }
          // The entry is removed even if the file was already gone. Example: removing position 2
          // of 5 leaves 4 items and refreshes 4 - 2 = 2 rows, positions 2 and 3, so their bound
          // positions move down by one.
          adapter.getList().remove(position);
          adapter.notifyItemRemoved(position);
          adapter.notifyItemRangeChanged(position, adapter.getList().size() - position);
          // Saving after every removal keeps the stored JSON in step with the adapter.
          rewrite(adapter.getList());
        }
      });
    });
  }
  
  /**
   * Each array element needs a "name" string; on a JSONException the items parsed so far are kept
   * and the rest dropped, and unparsable file text gives an empty list.
   */
  private List<Item> getList() {
    List<Item> list = new ArrayList<>();
    try {
      JSONArray array = new JSONArray(fileManager.readFile());
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.getJSONObject(i);
        String name = object.getString("name");
        list.add(new Item(name));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return list;
  }
  
  /**
   * Gson writes the Item objects from their fields, and getList reads back only "name", so the
   * round trip depends on Item serialising its name under that key.
   */
  private void rewrite(List<Item> list) {
    Gson gson = new GsonBuilder().create();
    String json = gson.toJson(list);
    fileManager.writeToFile(json);
  }

  public void openFile(String url) {
    File file = new File(url);
    // The authority must match a FileProvider declared for the app, otherwise getUriForFile throws
    // IllegalArgumentException.
    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);
    String mimeType = getContentResolver().getType(uri);
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, mimeType);
    // The read grant lets the receiving app open the content URI.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(intent);
  }
  
  private void message(String text) {
    Snackbar.make(coordinator, text, Snackbar.LENGTH_SHORT).show();
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Request code 1001 ties this callback to the request made in the download handler; only a
    // grant shows a message, and a denial is silent.
    if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      message("Разрешение предоставлено. Повторите предыдущее действие");
    }
  }
  
  @Override
  public boolean onSupportNavigateUp() {
    // Up navigation acts like Back and closes this screen.
    onBackPressed();
    return super.onSupportNavigateUp();
  }
}
