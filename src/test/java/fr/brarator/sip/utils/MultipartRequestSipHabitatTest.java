/*
 * Runs a real local HTTP server, sends a MultipartRequestSipHabitat through a Volley queue, then
 * parses the captured bytes to check the cookie header, the boundary, and the order and content of
 * each multipart part. The handler stores what it received in volatile fields because it runs on
 * the server's thread, while the test thread waits for a listener to set the response before
 * asserting.
 */
package fr.brarator.sip.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultipartRequestSipHabitatTest {

    /**
     * Written by the server handler thread and read by the test thread; volatile makes the writes
     * visible across the two.
     */
    private volatile String cookie;
    private volatile String contentType;
    private volatile byte[] body;
    private volatile String response;

    @Test
    public void postsCookieFieldsAndJpegAttachments() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/reclamation", exchange -> {
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = exchange.getRequestBody().readAllBytes();
            // The length 2 matches the two bytes of "ok" written below.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes());
            }
        });
        server.start();
        // LinkedHashMap keeps insertion order, and the part indexes asserted below expect the
        // fields in this order.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("phone_1", "0611223344");
        fields.put("phone_2", "0477889900");
        fields.put("message", "Fuite sous l'évier");
        Map<String, Bitmap> pictures = Collections.singletonMap("evier.jpg", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        // Both listeners set response, so the wait below ends on success or on error.
        MultipartRequestSipHabitat request = new MultipartRequestSipHabitat(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/reclamation", "PHPSESSID=abc", "7",
                answer -> response = answer, error -> response = error.toString(), fields, pictures, null);
        Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(request);
        FileHelperTest.idleUntil(() -> response != null);
        server.stop(0);

        assertEquals("ok", response);
        // The request puts acceptCookie=1 in front of the session cookie it was given.
        assertEquals("acceptCookie=1; PHPSESSID=abc", cookie);
        // Stacks that take the type from getBodyContentType must send the same boundary.
        assertEquals(contentType, request.getBodyContentType());
        // Extracts the token from a value like "multipart/form-data; boundary=xyz" so the body can
        // be split on "--xyz".
        String boundary = contentType.replaceAll(".*boundary=([^;]*).*", "$1");
        List<String> parts = new ArrayList<>();
        // ISO-8859-1 maps each byte to one char, so the JPEG bytes survive and can be turned back
        // into bytes for the UTF-8 check; CRLF becomes LF to simplify matching.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
            parts.add(part.replaceAll("\r\n", "\n"));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, showing that the Bitmap was compressed as
        // JPEG.
        String jpegStart = new String(new byte[]{(byte) 0xFF, (byte) 0xD8}, StandardCharsets.ISO_8859_1);
        // Part 0 is the empty text before the first boundary, so the attachment is part 1 and
        // comes before the text fields.
        assertTrue(parts.get(1), parts.get(1).contains("name=\"attachments[]\"; filename=\"evier.jpg\"")
                && parts.get(1).contains("Content-Type: image/jpeg\n\n" + jpegStart));
        // The phone_1 and phone_2 fields are both sent under the array name phone[].
        assertTrue(parts.get(2).contains("name=\"phone[]\"") && parts.get(2).endsWith("\n\n0611223344\n"));
        assertTrue(parts.get(3).contains("name=\"phone[]\"") && parts.get(3).endsWith("\n\n0477889900\n"));
        // Decoding the bytes again as UTF-8 checks that the accented character was sent as UTF-8.
        assertTrue(new String(parts.get(4).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                .endsWith("name=\"message\"\n\nFuite sous l'évier\n"));
        // The closing delimiter is the boundary followed by "--", so the last piece is "--" plus
        // the final line break.
        assertEquals("--\n", parts.get(5));
    }
}
