/*
 * Exercises the ebook library end to end. It buys through the stub bank, syncs the local Room
 * table with the server's purchases, and downloads, cancels and deletes the book zip under
 * external storage. It also opens chapters offline into the PDF viewer. Several tests hold
 * AsyncTask work by pointing ShadowPausedAsyncTask at a list, so the @After method puts the
 * executor back after every test. Local rows are written on the io scheduler with blocking calls,
 * so each following check sees the write finished.
 */
package com.calrario.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Adapters.ebooksAdapter;
import com.calrario.market.Database.EbookDataRepository;
import com.calrario.market.Globals.AccountUtils;
import com.calrario.market.Globals.DownloadFile;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Local.AppDatabase;
import com.calrario.market.Local.EbookDataDAO;
import com.calrario.market.Local.EbookDataDataSource;
import com.calrario.market.Models.EbookData;
import com.calrario.market.PDFlib.MuPDFActivity;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class EbooksTest extends AppTest {
    private static final String TITLE = "تاریخ کاغذ"; // book 6 of shop-data.json, first in the new ebooks list
    /**
     * These are the index titles in their expected order. The second one is also handed to the
     * stub's pdf method for the byte comparison.
     */
    private static final List<String> CHAPTERS =
            Arrays.asList("Chapter 1 - Papyrus", "Chapter 2 - Chinese paper", "Chapter 3 - Print");

    @After
    public void restoreAsyncTasks() {
        // Passing null restores the default executor. Without this, a test that failed while
        // holding tasks would leave later tests' tasks queued and never run.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    @Test
    public void libraryNeedsSignInAndSaysWhenEmpty() throws Exception {
        startApp();
        open(R.id.ebooksFragment, "fragment_account");
        signIn("09121234567");
        open(R.id.ebooksFragment, "fragment_ebooks");
        // A signed-in user with no purchases gets the empty-list toast.
        waitUntil(() -> "کد-145 لیست ایبوک ها خالیست".equals(ShadowToast.getTextOfLatestToast()));

        // a book kept here that the server no longer lists leaves the grid
        EbookData stale = ebook(1, "Old");
        // The insert runs on the io scheduler and blockingAwait waits for it, so the stale row is
        // stored before the library is opened again.
        Completable.fromAction(() -> repository().insertEbookData(stale)).subscribeOn(Schedulers.io()).blockingAwait();
        open(R.id.homeFragment, "fragment_home");
        // Leaving for home and setting this flag before returning is the sequence the test relies
        // on to rebuild the library. Afterwards the stale row must be gone from both the grid and
        // the table.
        Utility.ebooks_forceRecreate = true;
        open(R.id.ebooksFragment, "fragment_ebooks");
        waitUntil(() -> activity.findViewById(R.id.LoadingBar_Layout).getVisibility() == View.GONE
                && texts(activity.findViewById(R.id.ebook_recyclerView)).isEmpty());
        assertTrue(repository().getEbooks().subscribeOn(Schedulers.io()).blockingGet().isEmpty());

        // the server's failure comes after the user left the library
        server.answerNext("getPurchasedEbooks", 500, "");
        open(R.id.homeFragment, "fragment_home");
        Utility.ebooks_forceRecreate = true;
        // While the test holds the server's monitor, the library is opened and then left. settle()
        // lets the 500 reply arrive after the fragment is gone. There is no assert: the test
        // passes if that late failure throws nothing.
        synchronized (server) { // holds the server's answer
            open(R.id.ebooksFragment, "fragment_ebooks");
            open(R.id.homeFragment, "fragment_home");
        }
        settle();
    }

    @Test
    public void librarySyncsWithPurchasesDownloadsCancelsAndDeletesFiles() throws Exception {
        startApp();
        signIn("09121234567");
        // A stale row plus the bought book 6; after the sync, only book 6 is expected to remain.
        EbookData stale = ebook(1, "Old");
        Completable.fromAction(() -> repository().insertEbookData(stale)).subscribeOn(Schedulers.io()).blockingAwait();
        buyEbook();

        open(R.id.ebooksFragment, "fragment_ebooks");
        waitUntil(() -> Collections.singletonList(TITLE).equals(texts(activity.findViewById(R.id.ebook_recyclerView))));
        List<EbookData> rows = repository().getEbooks().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, rows.size());
        assertEquals(6, rows.get(0).getProductID());
        // The cover is expected under coverImages, named from 170 and the product id.
        File cover = new File(Utility.getPrimaryExternalStorage(activity), "coverImages/170_6.png");
        waitUntil(() -> cover.length() > 0);

        // Download held before its task runs: the card shows progress and cancel; cancel stops it.
        List<Runnable> held = new ArrayList<>();
        // Adding tasks to held instead of running them leaves the download queued. That keeps the
        // card in its in-progress state for the checks that follow.
        ShadowPausedAsyncTask.overrideExecutor((Executor) held::add);
        File book = new File(Utility.getPrimaryExternalStorage(activity), "ebooks/e6.zip");
        card(R.id.ebook_btn_download).performClick();
        waitUntil(() -> held.size() == 1);
        assertEquals(View.VISIBLE, card(R.id.ebook_dl_progressBar).getVisibility());
        card(R.id.ebook_btn_cancel_download).performClick();
        // The executor is restored before the held task runs, so any task it starts runs normally.
        // Because cancel was tapped first, no e6.zip may remain and the download button returns.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.get(0).run();
        // Idling the main looper runs the callbacks the finished task posted, before the card is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(book.exists());
        assertEquals(View.VISIBLE, card(R.id.ebook_btn_download).getVisibility());
        assertEquals(View.GONE, card(R.id.ebook_btn_cancel_download).getVisibility());

        download();
        // A finished download leaves the progress bar at 100.
        assertEquals(100, ((ProgressBar) card(R.id.ebook_dl_progressBar)).getProgress());

        // Long press -> "delete the file" removes it; the redrawn card offers the download, with its cover.
        card(R.id.ebook_frame).performLongClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Item 0 of the long-press dialog deletes the file. card() is called inside the wait
        // because the card is redrawn. Its image must be a BitmapDrawable, which is the cover read
        // from storage.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitUntil(() -> !book.exists() && card(R.id.ebook_btn_download) != null
                && card(R.id.ebook_btn_download).getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) card(R.id.ebook_card_image)).getDrawable() instanceof BitmapDrawable); // the stored cover
    }

    @Test
    public void downloadedEbookOpensOfflineInBookIndexAndViewer() throws Exception {
        startApp();
        signIn("09121234567");
        buyEbook();
        open(R.id.ebooksFragment, "fragment_ebooks");
        waitUntil(() -> texts(activity.findViewById(R.id.ebook_recyclerView)).contains(TITLE));
        download();

        // Restart with the server down: the library comes from the local database.
        server.stop();
        controller.pause().stop().destroy();
        AccountUtils.LoggedInUser = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> AccountUtils.isLoggedIn());
        open(R.id.ebooksFragment, "fragment_ebooks");
        // The book still comes from the local table, while the toast carries the failed fetch's
        // error code.
        waitUntil(() -> texts(activity.findViewById(R.id.ebook_recyclerView)).contains(TITLE)
                && "خطا-146 ".equals(ShadowToast.getTextOfLatestToast()));

        card(R.id.ebook_frame).performClick();
        waitUntil(() -> "fragment_book_index".equals(screen())
                && CHAPTERS.equals(texts(activity.findViewById(R.id.bookIndex_recyclerView))));
        // Position 1 is CHAPTERS.get(1), the chapter compared below.
        View chapter = ((ViewGroup) activity.findViewById(R.id.bookIndex_recyclerView)).getChildAt(1);
        chapter.performClick();
        Intent[] started = new Intent[1];
        // Earlier started intents, such as permission requests, are skipped. Only the one aimed at
        // MuPDFActivity is kept.
        waitUntil(() -> { // the viewer's intent, past the permission requests
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && MuPDFActivity.class.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
        // Reflection reaches the stub's private pdf method for the bytes it built for that
        // chapter. Utility.DeBuffer must hold exactly those bytes.
        Method pdf = Class.forName("stubserver.EbookFiles").getDeclaredMethod("pdf", String.class);
        pdf.setAccessible(true);
        assertArrayEquals((byte[]) pdf.invoke(null, CHAPTERS.get(1)), Utility.DeBuffer);
        // The full-screen loading layout stays visible until the viewer activity is set up, and
        // setting it up hides the layout.
        assertEquals(View.VISIBLE, Utility.bookIndexFullScreenLoadinglayout.getVisibility());
        Robolectric.buildActivity(MuPDFActivity.class, started[0]).setup();
        assertEquals(View.GONE, Utility.bookIndexFullScreenLoadinglayout.getVisibility());

        // A damaged file: the chapter cannot be read, a toast says so and the screen is free again.
        File book = new File(Utility.getPrimaryExternalStorage(activity), "ebooks/e6.zip");
        // Keeping a third of the zip makes the chapter unreadable. One toast is expected, the top
        // loading view must be hidden, and the whole file is then written back.
        byte[] whole = Files.readAllBytes(book.toPath());
        Files.write(book.toPath(), Arrays.copyOf(whole, whole.length / 3));
        ShadowToast.reset();
        chapter.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        waitUntil(() -> activity.findViewById(R.id.TopPageLoadingView).getVisibility() == View.GONE);
        Files.write(book.toPath(), whole);

        // The file is there but its key row is gone (Room's empty result): error 131, no chapters.
        activity.onBackPressed();
        waitUntil(() -> "fragment_ebooks".equals(screen()));
        // Deleting the key row while keeping the file leads to error 131 and an empty chapter
        // list.
        Completable.fromAction(() -> repository().deleteEbookData(6)).subscribeOn(Schedulers.io()).blockingAwait();
        card(R.id.ebook_frame).performClick();
        waitUntil(() -> "خطا-131 خطا در خواندن اطلاعات کتاب".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(activity.findViewById(R.id.bookIndex_recyclerView)).isEmpty());
    }

    @Test
    public void aRecycledCardOpensOnlyADownloadedBook() throws Exception {
        startApp();
        // A one-byte e1.zip marks book 1 as downloaded, while book 5 has no file. The adapter sits
        // on a detached list, so only row binding is checked.
        File books = new File(Utility.getPrimaryExternalStorage(activity), "ebooks");
        books.mkdirs();
        Files.write(new File(books, "e1.zip").toPath(), new byte[]{1}); // book 1 downloaded, book 5 not
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ebooksAdapter(activity, Arrays.asList(ebook(1, "a"), ebook(5, "b"))));
        assertRecycledRowsLookNew(list);
    }

    @Test
    public void aCoverArrivingWhileAnotherIsSavedIsSavedToo() {
        startApp();
        // Both cover saves are held. The second cover arrives while the first save is still
        // queued, and running both afterwards must write both files.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor((Executor) held::add);
        File covers = new File(Utility.getPrimaryExternalStorage(activity), "coverImages");
        covers.mkdirs();
        File first = new File(covers, "170_5.png"), second = new File(covers, "170_6.png");
        DownloadFile.downloadCover(activity, 5, first.getName(), first);
        waitUntil(() -> held.size() == 1); // the first save, not run yet
        DownloadFile.downloadCover(activity, 6, second.getName(), second);
        waitUntil(() -> held.size() == 2);
        held.forEach(Runnable::run);
        assertTrue(first.length() > 0 && second.length() > 0);
    }

    @Test
    public void aBigDeflatedBookmarkIsReadWhole() throws Exception {
        startApp();
        // Seed 1 repeats the text on every run. The 3000 entries of 30 random letters keep the
        // deflated entry large. ZipOutputStream writes a deflated entry's sizes after its data, so
        // the whole text must come back.
        Random random = new Random(1);
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 3000; i++) {
            json.append(i > 1 ? "," : "").append("{\"Title\":\"Chapter ").append(i).append(' ');
            for (int c = 0; c < 30; c++) json.append((char) ('a' + random.nextInt(26)));
            json.append("\",\"SafeFileName\":\"ch").append(i).append("\"}");
        }
        json.append(']');
        File zip = new File(activity.getCacheDir(), "book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bookmark.json")); // deflated, as zip tools store it
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(json.toString(), activity.readBookmarkJson(zip.getPath()));
    }

    @Test
    public void localEbooksComeByTitleAListReplacesAndOneInsertDoesNot() {
        // Inserting the list replaces the row with the same id, so id 1 becomes "c". Reading back
        // gives titles in alphabetical order, a then c. A single insert of the existing id 2 must
        // fail with a constraint error.
        EbookDataDAO dao = db().ebookDataDAO();
        local(dao.insertEbookDataList(Arrays.asList(ebook(1, "b"), ebook(2, "a"))), Collections.emptyList());
        local(dao.insertEbookDataList(Collections.singletonList(ebook(1, "c"))), Collections.emptyList());
        List<String> titles = new ArrayList<>();
        for (EbookData row : local(dao.getEbooks(), Collections.emptyList())) titles.add(row.getTitle());
        assertEquals(Arrays.asList("a", "c"), titles);
        // Completable.blockingGet returns the error instead of throwing it. String.valueOf lets
        // the assertion message show whatever came back, including null.
        Throwable error = Completable.fromAction(() -> dao.insertEbookData(ebook(2, "d"))).subscribeOn(Schedulers.io()).blockingGet();
        assertTrue(String.valueOf(error), error instanceof SQLiteConstraintException);
    }

    /**
     * Only the id and title vary between rows. The image name is the id followed by ".png".
     */
    private static EbookData ebook(int productId, String title) {
        EbookData ebook = new EbookData();
        ebook.setProductID(productId);
        ebook.setSerialNumber("ABCDEFGHIJKLMNOPQRST");
        ebook.setScode("0102030405");
        ebook.setTitle(title);
        ebook.setFile_IMG(productId + ".png");
        return ebook;
    }

    /** Adds the ebook to the basket on its product details and pays through the stub's bank page. */
    private void buyEbook() throws Exception {
        open(R.id.homeFragment, "fragment_home");
        waitUntil(() -> texts(activity.findViewById(R.id.recyclerview_Enewproducts)).contains(TITLE));
        View view = withText(activity.findViewById(R.id.recyclerview_Enewproducts), TITLE);
        while (view.getId() != R.id.product_card_wrapper) view = (View) view.getParent();
        view.performClick();
        waitUntil(() -> "fragment_product_details".equals(screen())
                && TITLE.equals(((TextView) activity.findViewById(R.id.pd_txtTitle)).getText().toString()));
        activity.findViewById(R.id.pd_add_to_card_ebook).performClick();
        waitUntil(() -> "کتاب مورد نظر به سبد خرید اضافه شد".equals(ShadowToast.getTextOfLatestToast()));
        server.setPaying(true);
        // The test requests the bank's redirect directly, with paying turned on, and checks for an
        // OK result in its Location without following it.
        HttpURLConnection bank = (HttpURLConnection) new URL(server.url()
                + "Site/ShoppingCart/RedirectToSamanPayment/" + AccountUtils.LoggedInUser.getId()).openConnection();
        bank.setInstanceFollowRedirects(false);
        assertEquals(302, bank.getResponseCode());
        assertTrue(bank.getHeaderField("Location").contains("/PaymentResult/OK/"));
    }

    /** Taps download on the library's card and waits for the file and the finished card. */
    private void download() {
        // Success is judged by the toast, a non-empty e6.zip, and both the download and cancel
        // buttons hidden.
        File book = new File(Utility.getPrimaryExternalStorage(activity), "ebooks/e6.zip");
        card(R.id.ebook_btn_download).performClick();
        waitUntil(() -> "کد-1013 دانلود با موفقیت انجام شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(book.length() > 0);
        assertEquals(View.GONE, card(R.id.ebook_btn_download).getVisibility());
        assertEquals(View.GONE, card(R.id.ebook_btn_cancel_download).getVisibility());
    }

    /** A view of the first card in the library grid, or null while the grid is empty. */
    private View card(int id) {
        // Returning null while the grid is empty lets waits call card() before any row is laid
        // out.
        View first = ((ViewGroup) activity.findViewById(R.id.ebook_recyclerView)).getChildAt(0);
        return first == null ? null : first.findViewById(id);
    }

    private EbookDataRepository repository() {
        // The repository is rebuilt from the activity's database instances on each call.
        return EbookDataRepository.getInstance(EbookDataDataSource.getInstance(AppDatabase.getInstance(activity).ebookDataDAO()));
    }
}
