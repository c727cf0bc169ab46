package fr.brarator.sip.utils;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.util.CharsetUtils;

/**
 * Volley POST whose multipart body is built once, in the constructor, so later changes to the
 * passed maps are not sent. Each attempt times out after 12500 ms, with Volley's default retry
 * count and backoff.
 */
public class MultipartRequestSipHabitat extends StringRequest {

    private MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

    //creating variables for our request
    private String mCookieValue;
    private String mServerId;

    //boundary is necessary to separate different part of the post body
    //this makes it so that our request can contain multiple files
    private String mBoundary;

    //the text fields and bitmaps that we want to send
    private final Map<String, String> mStringPart;
    private final Map<String, Bitmap> mBitmapsPart;
    private final Map<String, Bitmap> mFilesPart;

    //our listener
    private final Response.Listener<String> mListener;

    //our http entity to save our body data
    HttpEntity httpEntity;

    //calling the super class constructor and passing the required parameters
    //then setting a retry policy
    //By setting the time we can set a time limit for our image upload
    public MultipartRequestSipHabitat(
            String url,
            String cookieValue,
            String serverId,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener,
            Map<String, String> stringPart,
            Map<String, Bitmap> mBitmapsPart,
            Map<String, Bitmap> mFilesPart
    ) {

        //calling parent class constructor
        super(Method.POST, url, listener, errorListener);

        //setting retry policy, params and some other variables
        setRetryPolicy(new DefaultRetryPolicy(12500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mCookieValue = cookieValue;
        // Null or one-character values become "". Anything longer keeps its text plus a trailing
        // space.
        mServerId = (serverId != null && serverId.length() > 1) ? serverId + " " : "";
        // Dashes followed by the current millisecond clock. The same value goes to the builder and
        // the Content-Type header, and the two must agree for the server to split the parts.
        mBoundary = "--------------------------" + System.currentTimeMillis();
        mStringPart = stringPart;
        this.mBitmapsPart = mBitmapsPart;
        this.mFilesPart = mFilesPart;
        mListener = listener;
        //calling our method to begin building the multipart entity
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        entityBuilder.setBoundary(mBoundary);
        try {
            // If UTF-8 cannot be resolved, the error is only printed and the builder keeps its
            // default charset.
            entityBuilder.setCharset(CharsetUtils.get("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // All parts must be added before build(). The built entity is what getBody serialises.
        buildMultipartEntity();

        //creating the http entity
        httpEntity = entityBuilder.build();

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        //Creating a map for headers
        HashMap<String, String> mHeaders = new HashMap<>();
        //Adding cookie, Content-type and boundary to our header
        //This is necessary boundary keep our request separate from the others
        mHeaders.put("Cookie", "acceptCookie=1; " + mCookieValue);
        mHeaders.put("Content-Type", "multipart/form-data; boundary=" + mBoundary + "; charset=" + "utf-8");

        //returning headers
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary + "; charset=" + "utf-8";
    }

    //we need to override this to get our data as byte array
    //The httpentity class has the writeTo() function that will give us the bytes
    @Override
    public byte[] getBody() throws AuthFailureError {
        // Writes the same prebuilt entity on every call, so a retry resends identical bytes. On
        // IOException only the bytes written so far are returned, possibly none.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            httpEntity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        //Return the byte array
        return bos.toByteArray();
    }

    //The method where we will build our multipart body
    private void buildMultipartEntity() {

        // Bitmaps are JPEG-compressed at quality 75 and sent under the field "attachments[]", with
        // the map key as the part's file name. Both bitmap maps are handled alike and come before
        // the text fields in the body.
        if (mBitmapsPart != null) {
            for (Map.Entry<String, Bitmap> entry : mBitmapsPart.entrySet()) {
                Bitmap bitmap = entry.getValue();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
                entityBuilder.addPart("attachments[]", new ByteArrayBody(byteArrayOutputStream.toByteArray(),
                        ContentType.create("image/jpeg"), entry.getKey()));
            }
        }
        if (mFilesPart != null) {
            for (Map.Entry<String, Bitmap> entry : mFilesPart.entrySet()) {
                Bitmap bitmap = entry.getValue();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
                entityBuilder.addPart("attachments[]", new ByteArrayBody(byteArrayOutputStream.toByteArray(),
                        ContentType.create("image/jpeg"), entry.getKey()));
            }
        }

        if (mStringPart != null) {
            for (Map.Entry<String, String> entry : mStringPart.entrySet()) {
                // Keys are split on "_" so that "phone_1" and "phone_2" both become the array
                // field "phone[]". A key without "_" keeps its name. Only the text before the
                // first "_" is kept, so "a_b_c" gives "a[]".
                String[] keys = entry.getKey().split("_");
                if (keys.length > 1) {
                    keys[0] = keys[0] + "[]";
                }
                try {
                    entityBuilder.addTextBody(keys[0], entry.getValue(),
                            ContentType.create("text/plain", Charset.forName("UTF-8")));
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }
}
