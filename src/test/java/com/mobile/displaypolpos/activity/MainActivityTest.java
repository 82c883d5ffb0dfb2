/*
 * Robolectric tests that drive MainActivity the way a POS does. Each test gets a fresh activity
 * from launch, types the fixed port and taps Start, then sends a raw HTTP GET over a socket from a
 * background thread. Meanwhile the main thread keeps idling the looper so the activity's UI work
 * can run. Each test then checks that the answer is the exact success reply and that only the
 * expected panel is visible. start() must come before get(), and leave() tears the activity down
 * so the next test finds the port free.
 */
package com.mobile.displaypolpos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mobile.displaypolpos.R;
import com.mobile.displaypolpos.prefrence.PrefManager;
import com.mobile.displaypolpos.utils.AllJson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Every test uses this one port, so each activity has to be destroyed before the next test
     * starts its server.
     */
    private static final int PORT = 18080;
    /**
     * The seven panels that assertOnlyShows checks. A request should leave exactly one of them
     * visible.
     */
    private static final int[] PANELS = {R.id.line_setting, R.id.line_welcomeAction, R.id.line_displaytotal,
            R.id.line_displayqr, R.id.line_displaysuccess, R.id.line_displayfail, R.id.line_displaycancel};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, as a launch would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void leave() {
        // This is null when the test has already destroyed the activity itself, which prevents a
        // second destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void start() {
        ((EditText) activity.findViewById(R.id.loginport)).setText(String.valueOf(PORT));
        activity.findViewById(R.id.btn_start).performClick();
    }

    /** Shows every panel, sends the request as a POS does and idles the main looper until the answer is read. */
    private String get(String pathAndQuery) throws Exception {
        // Making every panel visible first proves that the request itself hid the others, not
        // state left over from earlier.
        for (int id : PANELS) {
            activity.findViewById(id).setVisibility(View.VISIBLE);
        }
        // The socket blocks while waiting, so it runs on another thread while this thread keeps
        // the main looper turning.
        FutureTask<String> answer = new FutureTask<>(() -> {
            // Retries every 50 ms on ConnectException, up to about 100 tries (roughly 5 s),
            // because the server may not be listening yet.
            for (int tries = 0; ; tries++) {
                try (Socket socket = new Socket("127.0.0.1", PORT)) {
                    socket.getOutputStream().write(("GET " + pathAndQuery + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    // readAllBytes returns only when the server closes the connection, so the
                    // whole answer is read.
                    return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                } catch (ConnectException e) {
                    if (tries > 100) throw e;
                    Thread.sleep(50);
                }
            }
        });
        new Thread(answer).start();
        // Runs at most 400 rounds of 25 ms (about 10 s), idling so the UI updates posted by the
        // server get done.
        for (int i = 0; !answer.isDone() && i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The answer can arrive before the UI work posted alongside it has run, so one more pause
        // and idle follow.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The one-second bound makes a stuck request fail the test instead of hanging it.
        return answer.get(1, TimeUnit.SECONDS);
    }

    private void assertAnswered(String response) {
        // This is an exact byte match: status line, blank line, no headers, then the JSON body.
        assertEquals("HTTP/1.1 200 OK\r\n\r\n" + AllJson.responseJson(), response);
    }

    private void assertOnlyShows(int panel) {
        for (int id : PANELS) {
            // The resource entry name is the failure message, so a mismatch names the panel at
            // fault.
            assertEquals(activity.getResources().getResourceEntryName(id),
                    id == panel ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    private static String enc(String value) {
        // A space becomes '+' and base64's '+', '/' and '=' become %-escapes, and the server's
        // decoding reverses all of them.
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * A 4×4 PNG of one colour, base64-encoded, so shownColor can tell which picture ended up on
     * screen.
     */
    private static String png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static int shownColor(ImageView view) {
        // Any pixel of the one-colour picture works, and (1,1) is inside the 4×4 image.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void launchShowsSettingsFullScreenWithIpAndPort() throws Exception {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertOnlyShows(R.id.line_setting);
        String ip = text(R.id.loginserver);
        // The field is empty when the device has no non-loopback IPv4 address, and then only the
        // port is checked.
        if (!ip.isEmpty()) {
            InetAddress address = InetAddress.getByName(ip);
            assertFalse(address.isLoopbackAddress());
            // The shown address must belong to a real interface of this machine.
            assertNotNull(NetworkInterface.getByInetAddress(address));
        }
        // 8080 is the port shown when nothing has been saved yet.
        assertEquals("8080", text(R.id.loginport));
    }

    @Test
    public void startSavesPortOpensServerAndHidesSettings() throws Exception {
        start();
        assertEquals(String.valueOf(PORT), PrefManager.getPref(activity, PrefManager.PREF_PORT));
        assertEquals(View.GONE, activity.findViewById(R.id.line_setting).getVisibility());
        // The request carries all five total fields, including an empty img.
        assertAnswered(get("/DisplayTotal?img=&totalamount=1&savingdiscount=0&taxamount=0&grandtotal=1"));
    }

    @Test
    public void startWithEmptyFieldsToastsAndStartsNothing() {
        ((EditText) activity.findViewById(R.id.loginserver)).setText("");
        // The server address is checked first, so the port is left filled until the second tap.
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals("Enter ip address", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.loginserver)).setText("10.0.0.2");
        ((EditText) activity.findViewById(R.id.loginport)).setText("");
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals("Enter port", ShadowToast.getTextOfLatestToast());
        // "" is what getPref returns for a key that was never saved, so no port was stored.
        assertEquals("", PrefManager.getPref(activity, PrefManager.PREF_PORT));
        assertOnlyShows(R.id.line_setting);
    }

    @Test
    public void apiDocOpensTheDocumentInABrowser() {
        activity.findViewById(R.id.btn_APIdoc).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the host is checked, not the document's full address.
        assertEquals("docs.google.com", intent.getData().getHost());
    }

    @Test
    public void testRequestAnswersJsonAndToasts() throws Exception {
        start();
        assertAnswered(get("/test"));
        assertEquals("testAction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welcomeShowsTitleAndPicture() throws Exception {
        start();
        assertAnswered(get("/DisplayWelcomeMessage?img=" + enc(png(Color.RED)) + "&title=" + enc("Hello there")));
        assertOnlyShows(R.id.line_welcomeAction);
        assertEquals("Hello there", text(R.id.tv_welcome_title));
        assertEquals(Color.RED, shownColor(activity.findViewById(R.id.iv_welcome_image)));
    }

    @Test
    public void welcomeFallsBackToDefaultTitleAndSmile() throws Exception {
        start();
        ImageView image = activity.findViewById(R.id.iv_welcome_image);
        // Two inputs must both fall back: an empty img, and valid base64 whose bytes are not a
        // picture.
        for (String img : new String[] {"", enc(Base64.getEncoder().encodeToString("no picture".getBytes()))}) {
            // Clearing the background makes the check below see only what this request set.
            image.setBackground(null);
            assertAnswered(get("/DisplayWelcomeMessage?img=" + img + "&title="));
            assertEquals(activity.getString(R.string.welcome), text(R.id.tv_welcome_title));
            assertEquals(R.drawable.ic_welcome_smile, shadowOf(image.getBackground()).getCreatedFromResId());
            assertNull(image.getDrawable());
        }
    }

    @Test
    public void totalShowsTheFourAmountsAndPicture() throws Exception {
        start();
        assertAnswered(get("/DisplayTotal?img=" + enc(png(Color.BLUE))
                + "&totalamount=120.00&savingdiscount=10.00&taxamount=5.40&grandtotal=115.40"));
        assertOnlyShows(R.id.line_displaytotal);
        assertEquals("₹ 120.00", text(R.id.tv_d_totalamount));
        assertEquals("₹ 10.00", text(R.id.tv_d_disocuntamount));
        assertEquals("₹ 5.40", text(R.id.tv_d_taxamount));
        assertEquals("₹ 115.40", text(R.id.tv_d_grandtotal));
        assertEquals(Color.BLUE, shownColor(activity.findViewById(R.id.iv_displaytotal_image)));
    }

    @Test
    public void qrShowsAmountNamesAndCodeOfUpiUrl() throws Exception {
        start();
        // The %20 inside is escaped again by enc (to %2520), so after one decode the server sees
        // this URL unchanged.
        String upi = "upi://pay?pa=shop@bank&pn=My%20Shop&am=115.40";
        // qrcodebase64 is empty, so the code shown has to be generated from upiurl.
        assertAnswered(get("/Displayqrcode?qrcodebase64=&upiurl=" + enc(upi)
                + "&amount=115.40&companyname=" + enc("Acme Ltd") + "&shopname=" + enc("Main St")));
        assertOnlyShows(R.id.line_displayqr);
        assertEquals("₹ 115.40", text(R.id.tv_amount));
        assertEquals("Acme Ltd", text(R.id.tv_company_name));
        assertEquals("Main St", text(R.id.tv_shop_name));
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
        // The shown bitmap is read back and decoded as a QR code, which must yield the exact UPI
        // text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(upi, new QRCodeReader().decode(binary).getText());
    }

    /**
     * Shared by the three status tests, since each status panel has its own three text views.
     */
    private void assertStatus(String path, int panel, int orderid, int bankrrn, int date) throws Exception {
        start();
        // The date holds a space and a colon, so it is escaped.
        assertAnswered(get("/" + path + "?orderid=A17&bankrrn=4021&date=" + enc("2026-12-17 10:00")));
        assertOnlyShows(panel);
        assertEquals("Ref No: A17", text(orderid));
        assertEquals("Bank Ref No: 4021", text(bankrrn));
        assertEquals("Date: 2026-12-17 10:00", text(date));
    }

    @Test
    public void successStatusShowsItsPanel() throws Exception {
        assertStatus("DisplayQRCodeSucessStatus", R.id.line_displaysuccess, R.id.tv_orderid, R.id.tv_bankrrn, R.id.tv_date);
    }

    @Test
    public void failStatusShowsItsPanel() throws Exception {
        assertStatus("DisplayQRCodeFailStatus", R.id.line_displayfail, R.id.tv_f_orderid, R.id.tv_f_bankrrn, R.id.tv_f_date);
    }

    @Test
    public void cancelStatusShowsItsPanel() throws Exception {
        assertStatus("DisplayQRCodeCancelStatus", R.id.line_displaycancel, R.id.tv_c_orderid, R.id.tv_c_bankrrn, R.id.tv_c_date);
    }

    @Test
    public void backClosesAndDestroyFreesThePort() throws Exception {
        start();
        assertAnswered(get("/test"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The test destroys the activity itself and nulls the controller, so leave() skips it.
        controller.pause().stop().destroy();
        controller = null;
        // Binding the port again succeeds only if the server released it. Otherwise a
        // BindException fails the test.
        new ServerSocket(PORT).close();
    }
}
