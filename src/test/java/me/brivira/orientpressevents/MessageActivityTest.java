/*
 * Tests the message screen, reached from the news drawer after log-in, with storage permissions
 * granted and the upload limits already loaded. A file is added by tapping the load button and
 * answering the picker intent with the file's Uri, which adds a row to files_recycler. btn_save
 * sends the text together with the remaining files. A send counts as successful when the screen
 * finishes and the backend stores the message. A refusal shows as a toast, a hidden overlay and an
 * empty message list on the backend. The expected toasts carry a per-file limit of 5 mb and a
 * total of 10 mb.
 */
package me.brivira.orientpressevents;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import backend.Backend;
import me.brivira.orientpressevents.activity.MessageActivity;
import me.brivira.orientpressevents.network.requests.GetUploadLimit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends AppTestBase {

    /**
     * One mebibyte. For example, 3 * MB / 2 is 1572864 bytes, which a file row shows as 1.5 mb.
     */
    private static final int MB = 1024 * 1024;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MessageActivity screen;
    private RecyclerView files;

    @Before
    public void openScreen() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger's taps, not keys

        screen = startFromDrawer(R.id.nav_message, MessageActivity.class);
        files = screen.findViewById(R.id.files_recycler);
        waitFor(() -> screen.findViewById(R.id.progress_layout).getVisibility() == View.GONE); // limits loaded
    }

    /** Taps btn_load and hands the file back from the picker it opened. */
    private void pick(File file) throws Exception {
        // Counting the rows before the tap lets the wait end only once the picked file's own row
        // exists.
        int shown = files.getAdapter().getItemCount();
        screen.findViewById(R.id.btn_load).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Robolectric starts no real picker, so its answer is delivered directly as RESULT_OK,
        // with the file's Uri as the data.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> files.getChildCount() == shown + 1);
    }

    private File file(String name, long size) throws Exception {
        File file = folder.newFile(name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its exact size without writing any content, since these
            // files are only checked by size.
            out.setLength(size);
        }
        return file;
    }

    private String rowText(int row, int id) {
        // getChildAt counts only laid-out child views, so the row asked for must be on screen.
        return ((TextView) files.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void send(String text) {
        ((TextView) screen.findViewById(R.id.et_message)).setText(text);
        screen.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void textAloneIsSentWithoutFiles() throws Exception {
        send("Jövő héten hiányzom.");
        waitFor(screen::isFinishing);

        List<Backend.Message> messages = backend.messages();
        // Exactly one message is stored, carrying the logged-in user's email, the typed text and
        // no files.
        assertEquals(1, messages.size());
        assertEquals(EMAIL, messages.get(0).userEmail);
        assertEquals("Jövő héten hiányzom.", messages.get(0).text);
        assertTrue(messages.get(0).files.isEmpty());
    }

    @Test
    public void pickedFilesShowTheirSizeCanBeRemovedAndGoWithTheText() throws Exception {
        File plan = folder.newFile("rendezvenyterv.txt");
        Files.write(plan.toPath(), "Zárórendezvény, Skanzen".getBytes(StandardCharsets.UTF_8));
        pick(file("program.pdf", 3 * MB / 2));
        pick(plan);
        // Rows appear in the order the files were picked.
        assertEquals("program.pdf", rowText(0, R.id.news_details_recycler_item_text));
        assertEquals("1.5 mb", rowText(0, R.id.news_details_recycler_item_size));
        assertEquals("rendezvenyterv.txt", rowText(1, R.id.news_details_recycler_item_text));

        // Removing row 0 must leave only the text file, and only that file may reach the backend.
        files.getChildAt(0).findViewById(R.id.news_details_recycler_item_delete).performClick();
        waitFor(() -> files.getChildCount() == 1);
        assertEquals("rendezvenyterv.txt", rowText(0, R.id.news_details_recycler_item_text));

        send("A beadandóm");
        waitFor(screen::isFinishing);
        Backend.Message message = backend.messages().get(0);
        assertEquals("A beadandóm", message.text);
        assertEquals(1, message.files.size());
        // The copy the backend stored must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(plan.toPath()), Files.readAllBytes(message.files.get(0).toPath()));
    }

    @Test
    public void filesOverTheLimitsAreNotSent() throws Exception {
        // Trace: a and b are 4 MB each, which is under the per-file limit. c is one byte over 5
        // MB, so the first send is refused with the file-size toast.
        pick(file("a.pdf", 4 * MB));
        pick(file("b.pdf", 4 * MB));
        pick(file("c.pdf", 5 * MB + 1));
        send("");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Túl nagy fájlméret (maximum 5mb): "));

        // Once c is removed and d is added, the files total 4 + 4 + 3 = 11 MB. Each file is now
        // within its own limit, so the second send fails on the 10 MB total instead.
        files.getChildAt(2).findViewById(R.id.news_details_recycler_item_delete).performClick();
        waitFor(() -> files.getChildCount() == 2);
        pick(file("d.pdf", 3 * MB));
        send("");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("maximum összeadott fájlméret: 10 mb, jelenleg feltölteni kívánt összfájlméret: 11 mb"));

        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
        assertFalse(screen.isFinishing());
        assertTrue(backend.messages().isEmpty());
    }

    @Test
    public void limitsMissedOfflineAreFetchedWhenAFileIsPicked() throws Exception {
        // A screen started offline cannot load the limits when it opens. The network is restored
        // before any file is picked, so the pick itself must fetch the limits.
        NetworkInfo network = setNetwork(null);
        screen = start(MessageActivity.class);
        files = screen.findViewById(R.id.files_recycler);
        setNetwork(network);

        pick(file("program.pdf", MB));
        // The send waits until no upload-limit request is running, so it uses the limits that were
        // just fetched.
        waitFor(() -> !new GetUploadLimit(null).isRunning());
        send("A programom");
        waitFor(screen::isFinishing);
        assertEquals(1, backend.messages().get(0).files.size());
    }

    @Test
    public void cancellingThePickerHidesTheOverlay() throws Exception {
        screen.findViewById(R.id.btn_load).performClick();
        // A cancelled picker answers with RESULT_CANCELED and no data Intent.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void emptyTextWithoutFilesIsRefused() throws Exception {
        send("");

        // An empty text with no files is refused with a toast, and the overlay stays hidden.
        assertToast(R.string.empty_message_no_files);
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
    }
}
