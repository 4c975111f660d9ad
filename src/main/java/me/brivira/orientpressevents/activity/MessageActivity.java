/*
 * Builds a screen for writing a message, attaching files and sending both to the server. On
 * opening it asks the server for a per-file and a total upload limit, which the size checks use
 * later. The load button needs storage permission (requested through Permiso) before it opens a
 * FilePicker, whose chosen files are added to the list shown in the recycler; tapping a listed
 * file removes it. The send button first checks every file against the limits in getFiles, then
 * sends either a request with files or a text-only request. progressLayout is one shared overlay:
 * each async step shows it, and the matching callback hides it again.
 */
package me.brivira.orientpressevents.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.greysonparrelli.permiso.Permiso;
import com.jaeger.library.StatusBarUtil;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.adapter.FilesAdapter;
import me.brivira.orientpressevents.interfaces.FilesAdapterClickListener;
import me.brivira.orientpressevents.model.UploadLimit;
import me.brivira.orientpressevents.network.base.BaseRequest;
import me.brivira.orientpressevents.network.base.BaseResponse;
import me.brivira.orientpressevents.network.base.ResponseListener;
import me.brivira.orientpressevents.network.requests.GetUploadLimit;
import me.brivira.orientpressevents.network.requests.SendMessage;
import me.brivira.orientpressevents.network.requests.SendMessageWithoutFiles;
import me.brivira.orientpressevents.util.InternetConnectionUtil;
import me.brivira.orientpressevents.widget.FontButton;
import me.brivira.orientpressevents.widget.FontEditText;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Acts as the adapter's click listener, to remove files, and as the picker callback, to receive
 * chosen files.
 */
public class MessageActivity extends AppActivity implements FilesAdapterClickListener, FilePickerCallback {

    /**
     * Full-screen overlay shown while the limits load, the picker runs or a message is sent; each
     * listener hides it on every path it takes.
     */
    private FrameLayout progressLayout;
    private RelativeLayout contentRoot;
    private FontEditText etMessage;
    private FontButton btnSave;
    private FontButton btnLoad;
    private static final int FILE_SELECT_CODE = 0;
    private RecyclerView recycler;
    private FilesAdapter adapter;
    /**
     * The attachments in the order they were picked; its indexes are the adapter positions used by
     * onFileClicked and by the "file" + i part keys.
     */
    private List<ChosenFile> files;
    /**
     * Set only by the Permiso result in requestFileAccess, and true only when both read and write
     * storage access are granted.
     */
    private boolean permissionGranted = false;

    /**
     * Written by getFiles; the send handler reads it right after calling getFiles to tell a
     * rejected selection from having no files at all, since both return null.
     */
    private boolean goodToUpload = true;
    /**
     * Size limits in megabytes, converted from bytes by uploadLimitListener; they stay 0 until
     * that request succeeds.
     */
    private float fileLimit;
    private float totalLimit;
    /**
     * Kept in a field because the picker's result arrives later through onActivityResult and must
     * be submitted to the same picker.
     */
    private FilePicker filePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permiso needs the current activity before any permission request, and requestFileAccess
        // first runs in onStart, after this.
        Permiso.getInstance().setActivity(this);

        setContentView(R.layout.activity_message);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The layout contains a drawer, but it is locked shut on this screen so it cannot be
        // swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);
        progressLayout = findViewById(R.id.progress_layout);
        etMessage = findViewById(R.id.et_message);
        etMessage.setImeOptions(EditorInfo.IME_ACTION_NONE);
        btnSave = findViewById(R.id.btn_save);
        btnLoad = findViewById(R.id.btn_load);
        contentRoot = findViewById(R.id.content_root);
        recycler = findViewById(R.id.files_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the file list moves with the surrounding content instead of
        // scrolling on its own.
        recycler.setNestedScrollingEnabled(false);
        files = new ArrayList<>();
        adapter = new FilesAdapter(this, files, this);
        recycler.setAdapter(adapter);
        // No animator, so adding or removing a file shows no item animation.
        recycler.setItemAnimator(null);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getFiles must run before goodToUpload is read, because it resets that flag and
                // then sets it for this click.
                Map<String, RequestBody> files = getFiles();

                if (goodToUpload) {
                    // With no connection the click does nothing more, and the overlay is left as
                    // it is.
                    if (InternetConnectionUtil.check(MessageActivity.this)) {
                        if (files != null) { // ha van file és/vagy szöveg
                            progressLayout.setVisibility(View.VISIBLE);
                            // The text is sent along with the files, so an empty text is allowed
                            // here.
                            new SendMessage(App.getApi(), etMessage.getText().toString(), files).addResponseListener(messageListener).startIfNotRun();

                        } else { // ha nincs file
                            if (etMessage.getText().toString().length() > 0) { // ha nincs file, de van szöveg
                                progressLayout.setVisibility(View.VISIBLE);
                                new SendMessageWithoutFiles(App.getApi(), etMessage.getText().toString()).addResponseListener(messageWithoutFilesListener).startIfNotRun();
                            } else {
                                // Nothing to send: no files and empty text, so the user is only
                                // told and no request starts.
                                progressLayout.setVisibility(View.GONE);
                                Toast.makeText(MessageActivity.this, R.string.empty_message_no_files, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // a hibaüzenetet már a getFiles() megjelenítette
                    // alapból true, false ha túl nagy a file vagy összsúlya, vagy hiba történt
                    progressLayout.setVisibility(View.GONE);
                }

            }
        });
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Limits that could not be loaded when the screen opened are asked for again before
                // a file is attached, or every file would count as too big.
                if (fileLimit == 0 && InternetConnectionUtil.check(MessageActivity.this)) {
                    new GetUploadLimit(App.getApi()).addResponseListener(uploadLimitListener).startIfNotRun();
                }
                if (permissionGranted) {
                    showFileChooser();
                } else {
                    requestFileAccess();
                }
            }
        });
        if (InternetConnectionUtil.check(this)) {
            progressLayout.setVisibility(View.VISIBLE);
            // The overlay covers the screen until uploadLimitListener gets an answer. Without a
            // connection here the limits stay 0 until the load button asks again.
            new GetUploadLimit(App.getApi()).addResponseListener(uploadLimitListener).startIfNotRun();
        }
    }

    // visszaad egy Map-et a feltöltendő fileokkal; ha nincs file, vagy túl nagy a file vagy sok a fileok mérete, és ezért nem lehet feltölteni, akkor null-t ad vissza
    private Map<String, RequestBody> getFiles() {
        // Reset on every call, because a rejected earlier attempt left it false and it would
        // otherwise block every later send.
        goodToUpload = true;
        Map<String, RequestBody> map = new HashMap<>();

        // An empty selection returns null while goodToUpload stays true, which the send handler
        // treats as "no files".
        if (files == null || files.size() <= 0 || files.get(0) == null) {
            return null;
        }
        float totalFileSize = 0f;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i) == null) {
                continue;
            }
            File file = null;
            boolean fileTooBig = false;
            boolean totalTooBig = false;
            try {
                file = new File(files.get(i).getOriginalPath());

                // ha túl nagy maga a file
                if ((file.length() / (float) (1024 * 1024)) > fileLimit) {
                    fileTooBig = true;
                    throw new Exception();
                }

                // ha a kiválasztott fileok együttes mérete túl nagy
                totalFileSize += file.length() / (float) (1024 * 1024);
                if (totalFileSize > totalLimit) {
                    totalTooBig = true;
                    throw new Exception();
                }

                // The part's media type comes from the MIME type the picker reported for this
                // file.
                RequestBody requestFile = RequestBody.create(MediaType.parse(files.get(i).getMimeType()), file);
                // The key closes its own quote and adds a filename parameter, so once placed
                // inside a quoted form-data name the part also carries the file name. For index 2
                // and report.pdf the key is file2"; filename="report.pdf".
                map.put("file" + i + "\"; filename=\"" + file.getName() + "\"", requestFile);

            } catch (Exception e) {
                // One bad file rejects the whole selection: the flag goes false and null is
                // returned, so nothing is uploaded.
                goodToUpload = false;
                e.printStackTrace();
                if (fileTooBig) {
                    // "#.#" prints at most one decimal, so a limit of 2.5 shows as "2.5" and 10.0
                    // as "10".
                    Toast.makeText(MessageActivity.this, "Túl nagy fájlméret (maximum " + new DecimalFormat("#.#").format(fileLimit) + "mb): " + file.getName(), Toast.LENGTH_LONG).show();
                } else if (totalTooBig) {
                    Toast.makeText(MessageActivity.this, "Túl nagy fájlméret, válasszon kisebbeket, vagy töltsön fel kevesebb fájlt. (maximum összeadott fájlméret: " + new DecimalFormat("#.#").format(totalLimit) + " mb, jelenleg feltölteni kívánt összfájlméret: " + new DecimalFormat("#.#").format(totalFileSize) + " mb)", Toast.LENGTH_LONG).show();
                } else {
                    // Any other failure, such as an exception while reading the file or building
                    // the part, ends here with neither size flag set.
                    Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                }
                return null;
            }
        }

        return map;

    }

    public String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = App.getContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public MultipartBody.Part[] removeNull(MultipartBody.Part[] parts) {
        List<MultipartBody.Part> list_m = new ArrayList<>();
        for (MultipartBody.Part p : parts) {
            if (p != null) {
                list_m.add(p);
            }
        }
        return list_m.toArray(new MultipartBody.Part[]{});
    }

    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String result = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        cursor.close();
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so permissionGranted is refreshed after the
        // user changes settings elsewhere.
        requestFileAccess();
    }

    private void requestFileAccess() {
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                // Both permissions must be granted; if either is missing, the load button asks
                // again instead of opening the picker.
                if (resultSet.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && resultSet.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionGranted = true;

                } else {
                    permissionGranted = false;

                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                // When Permiso reports that a rationale is needed, it shows an explanation dialog
                // and then continues the request through the callback it was given.
                Permiso.getInstance().showRationaleInDialog("Fájl tallózás", "Jogosultság engedély szükséges a fájlok tallózásához", null, callback);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with the Permiso singleton again on each resume, as onCreate
        // does.
        Permiso.getInstance().setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's answer to Permiso, which then calls onPermissionResult in
        // requestFileAccess.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    private void showFileChooser() {
        // The overlay is hidden again in onFilesChosen or onError, or when the picker is cancelled.
        progressLayout.setVisibility(View.VISIBLE);
        filePicker = new FilePicker(this);
        filePicker.setFilePickerCallback(this);
        filePicker.pickFile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // a FilePicker kérés kódja
        if (requestCode == Picker.PICK_FILE && resultCode == RESULT_OK) {
            // A recreated activity has no picker in its field while the result is still delivered,
            // so a new one with the same callback takes the result.
            if (filePicker == null) {
                filePicker = new FilePicker(this);
                filePicker.setFilePickerCallback(this);
            }
            // The picker reads the returned intent and replies through onFilesChosen or onError,
            // which hide the overlay.
            filePicker.submit(data);
        } else if (requestCode == Picker.PICK_FILE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Response handler for the request with files. On success without an error the screen closes,
     * and in every other case the overlay is hidden so the user can try again.
     */
    private ResponseListener messageListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<Object>>() {
        @Override
        public void onSuccess(Call<BaseResponse<Object>> call, BaseResponse<Object> response) {
            super.onSuccess(call, response);

            if (response.getData() != null) {
                if (!response.hasError()) {
                    MessageActivity.this.finish();
                    return;
                } else {
                    Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
            super.onFailure(call, t);
            // A general error is shown only while a connection exists, so a failure while offline
            // just hides the overlay.
            if (InternetConnectionUtil.check(MessageActivity.this)) {
                Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
            progressLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Works the same way as messageListener, but for the text-only request; its error notices on a
     * received response are short toasts.
     */
    private ResponseListener messageWithoutFilesListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<Object>>() {
        @Override
        public void onSuccess(Call<BaseResponse<Object>> call, BaseResponse<Object> response) {
            super.onSuccess(call, response);

            if (response.getData() != null) {
                if (!response.hasError()) {
                    MessageActivity.this.finish();
                    return;
                } else {
                    Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
            super.onFailure(call, t);
            if (InternetConnectionUtil.check(MessageActivity.this)) {
                Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
            progressLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen. super is still called after that.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFileClicked(int position) {
        // A tapped file is removed from the selection, and the adapter is told which position went
        // away.
        files.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onFilesChosen(List<ChosenFile> list) {
        if (files == null)
            files = new ArrayList<>();

        if (list != null && list.size() > 0) {
            // Only the first file of each pick is kept; more files are added by picking again.
            files.add(list.get(0));
        }
        adapter.notifyItemInserted(files.size() - 1);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(String s) {
        progressLayout.setVisibility(View.GONE);
        // The picker's error text is shown to the user as it is.
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the limit request. Both values arrive in bytes and are stored in megabytes, for
     * example 10,485,760 bytes becomes 10.0.
     */
    private ResponseListener uploadLimitListener = new BaseRequest.AutoRemoveRequestListener<BaseResponse<UploadLimit>>() {
        @Override
        public void onSuccess(Call<BaseResponse<UploadLimit>> call, BaseResponse<UploadLimit> response) {
            super.onSuccess(call, response);
            if (response.getData() != null) {
                if (!response.hasError()) {
                    fileLimit = response.getData().getFile() / (float) (1024 * 1024); // bájtból MB-ra
                    totalLimit = response.getData().getTotal() / (float) (1024 * 1024);
                    progressLayout.setVisibility(View.GONE);
                    return;
                } else {
                    Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                }
            } else {
                // No data and no error: the limits keep their old values and only the overlay is
                // hidden, with no message.
                if (response.hasError()) {
                    Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                }
            }
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(Call<BaseResponse<UploadLimit>> call, Throwable t) {
            super.onFailure(call, t);
            // As in the message listeners, the error toast shows only when online, and the overlay
            // is hidden either way.
            if (InternetConnectionUtil.check(MessageActivity.this)) {
                Toast.makeText(MessageActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
            }
            progressLayout.setVisibility(View.GONE);
        }
    };
}
