/*
 * Runs FileHelper against a local HTTP server under Robolectric. The server's /quittance.pdf
 * records the request's Cookie header and sends a 10000-byte body in two halves. When the URL has
 * a query, it holds back the second half so a test can cancel mid-download; /absent.pdf answers
 * 404. The download tests wait on toasts, then check the written file, the cookie and the dialog.
 * The base64 tests check the decoded file, the chooser intent, the no-viewer dialog, and a name
 * that points outside the files folder.
 */
package fr.brarator.sip.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    /**
     * Mostly zeros; the marked first and last bytes make a shifted or truncated copy fail the
     * comparison.
     */
    private static final byte[] BODY = new byte[10000];
    /**
     * Released once the first 5000 bytes are flushed, so the cancel test knows the task is
     * mid-download.
     */
    private final CountDownLatch firstHalfSent = new CountDownLatch(1);
    private final CountDownLatch sendSecondHalf = new CountDownLatch(1);
    /**
     * Written on the server thread and read on the test thread, hence volatile.
     */
    private volatile String cookie;
    private HttpServer server;
    private Activity activity;

    /** Runs the main looper until the condition holds, as the app's main thread would. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds; each round runs the main looper so the
        // task's progress, post-execute or cancel callbacks can run.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout, the failure message is the latest toast, which shows what happened instead.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), condition.getAsBoolean());
    }

    /** FileProvider keeps the roots it found first, but each test has its own folders. */
    static void forgetFileProviderRoots() throws Exception {
        // Reaches the private static sCache by reflection; clearing it makes FileProvider compute
        // its roots again from this test's files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void start() throws Exception {
        forgetFileProviderRoots();
        BODY[0] = 1;
        BODY[9999] = 2;
        // Port 0 lets the system pick a free port; url reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/quittance.pdf", exchange -> {
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // A fixed length of 10000 lets the task publish progress, which is 50 after the first
            // half.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY, 0, 5000);
                out.flush();
                firstHalfSent.countDown();
                // Only a URL with a query, such as ?slow, waits for the test to release the second
                // half.
                if (exchange.getRequestURI().getQuery() != null) {
                    sendSecondHalf.await();
                }
                out.write(BODY, 5000, 5000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.createContext("/absent.pdf", exchange -> {
            // A length of -1 means no body is sent.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void stop() {
        // Stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private String url(String query) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/quittance.pdf" + query;
    }

    @Test
    public void downloadWritesTheFileWithTheCookie() throws Exception {
        FileHelper.download(activity, url(""), "quittance.pdf", "PHPSESSID=abc");
        idleUntil(() -> "Fichier téléchargé avec succés".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("acceptCookie=1; PHPSESSID=abc", cookie);
        assertArrayEquals(BODY, Files.readAllBytes(new File(activity.getFilesDir(), "quittance.pdf").toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellingTheDialogStopsTheDownload() throws Exception {
        FileHelper.download(activity, url("?slow"), "quittance.pdf", "PHPSESSID=abc");
        // Once this returns, the task has opened the file and is reading the body.
        firstHalfSent.await();
        // Backing out of the progress dialog is how the user cancels; the test expects this to
        // stop the task.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Lets the server finish its exchange so the pending read can return and the task can end.
        sendSecondHalf.countDown();
        idleUntil(() -> "Téléchargement annulé".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(activity.getFilesDir(), "quittance.pdf").exists());
    }

    @Test
    public void downloadOfAMissingFileSaysSoAndWritesNothing() throws Exception {
        FileHelper.download(activity, url("").replace("quittance", "absent"), "absent.pdf", "PHPSESSID=abc");
        idleUntil(() -> "Erreur de téléchargement : HTTP 404".equals(ShadowToast.getTextOfLatestToast()));
        // The task returns on the 404 before opening the file, so no file exists.
        assertFalse(new File(activity.getFilesDir(), "absent.pdf").exists());
    }

    @Test
    public void base64DecodePdfOffersToOpenThePdf() throws Exception {
        FileHelper.base64DecodePdf(activity, "bail.pdf", Base64.encodeToString(BODY, Base64.DEFAULT));
        assertArrayEquals(BODY, Files.readAllBytes(new File(activity.getFilesDir(), "bail.pdf").toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The view intent is wrapped in a chooser; its data is a content URI from the app's
        // FileProvider, under files/.
        assertEquals("content://fr.brarator.sip.provider/files/bail.pdf", target.getData().toString());
        assertEquals("application/pdf", target.getType());
    }

    @Test
    public void base64DecodePdfWithoutViewerShowsTheMarketDialog() {
        // Makes Robolectric resolve intents against installed activities; with no PDF viewer
        // present, the helper shows its dialog instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        FileHelper.base64DecodePdf(activity, "bail.pdf", Base64.encodeToString(BODY, Base64.DEFAULT));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pas d'application trouvée", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void base64DecodePdfWritesNothingOutsideTheFilesFolder() {
        FileHelper.base64DecodePdf(activity, "../x", Base64.encodeToString(BODY, Base64.DEFAULT));
        // The name climbs out of the files folder; the test expects no file beside it and no
        // viewer started.
        assertFalse(new File(activity.getFilesDir().getParentFile(), "x").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
