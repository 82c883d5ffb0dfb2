/*
 * Turns the device into a customer-facing payment display that is driven over plain HTTP. The user
 * confirms a port, and a background thread listens on it. The first line of each request picks a
 * panel to show (welcome, totals, QR code, or success, fail or cancel status) and carries the
 * values that fill it. The listening thread only reads and dispatches. Each reply and screen
 * change is posted to the UI thread through the static activity reference, where the reply is
 * written before the panel is filled. Closing the shared server socket in onDestroy ends the
 * accept loop.
 */
package com.mobile.displaypolpos.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.WriterException;
import com.mobile.displaypolpos.R;
import com.mobile.displaypolpos.prefrence.PrefManager;
import com.mobile.displaypolpos.utils.AllJson;
import com.mobile.displaypolpos.utils.Apputils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in initComponent and read by the static server code on both the listening thread and the
     * UI thread. Views are static for the same reason, so initComponent must have run before the
     * server thread is started.
     */
    static Activity activity;
    static String TAG = "AppSettingActivity";
    private EditText loginserver, loginport;
    private Button btn_start,btn_APIdoc;
    /**
     * Each panel is one screen state. The server hides all of them before showing the one a
     * request names, so normally a single panel is visible.
     */
    static LinearLayout line_setting, line_displaytotalAction,
            line_welcomeAction, line_displayqr, line_displaysuccess, line_displayfail, line_displaycancel;
    static TextView tv_welcome_title,
            tv_d_totalamount, tv_d_disocuntamount,
            tv_d_taxamount, tv_d_grandtotal,
            tv_amount, tv_shop_name, tv_company_name,
            tv_orderid, tv_bankrrn, tv_date,
            tv_f_orderid, tv_f_bankrrn, tv_f_date,
            tv_c_orderid, tv_c_bankrrn, tv_c_date;
    static ImageView iv_welcome_image, iv_displaytotal_image, iv_qr_image;
    /**
     * Started from onClick and never joined or interrupted here. Shutdown goes through closing the
     * server socket instead.
     */
    private Thread socketServerThread;
    static QRGEncoder qrgEncoder;
    /**
     * Holds the last generated QR bitmap. A request with an empty URL skips generation and leaves
     * the previous QR on screen.
     */
    static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Apputils.FullScreencall(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsetting);
        initComponent();
    }

    private void initComponent() {
        // Lifts the main-thread policy checks. Replies are written to client sockets from
        // runnables on the UI thread (see SocketServerReplyThread), and the default policy on
        // current Android rejects network I/O there with NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        activity = this;

        line_setting = findViewById(R.id.line_setting);

        line_welcomeAction = findViewById(R.id.line_welcomeAction);
        tv_welcome_title = findViewById(R.id.tv_welcome_title);
        iv_welcome_image = findViewById(R.id.iv_welcome_image);

        line_displaytotalAction = findViewById(R.id.line_displaytotal);
        iv_displaytotal_image = findViewById(R.id.iv_displaytotal_image);
        tv_d_totalamount = findViewById(R.id.tv_d_totalamount);
        tv_d_disocuntamount = findViewById(R.id.tv_d_disocuntamount);
        tv_d_taxamount = findViewById(R.id.tv_d_taxamount);
        tv_d_grandtotal = findViewById(R.id.tv_d_grandtotal);

        line_displayqr = findViewById(R.id.line_displayqr);
        iv_qr_image = findViewById(R.id.iv_qr_image);
        tv_amount = findViewById(R.id.tv_amount);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        tv_company_name = findViewById(R.id.tv_company_name);

        line_displaysuccess = findViewById(R.id.line_displaysuccess);
        tv_bankrrn = findViewById(R.id.tv_bankrrn);
        tv_orderid = findViewById(R.id.tv_orderid);
        tv_date = findViewById(R.id.tv_date);

        line_displayfail = findViewById(R.id.line_displayfail);
        tv_f_bankrrn = findViewById(R.id.tv_f_bankrrn);
        tv_f_orderid = findViewById(R.id.tv_f_orderid);
        tv_f_date = findViewById(R.id.tv_f_date);

        line_displaycancel = findViewById(R.id.line_displaycancel);
        tv_c_bankrrn = findViewById(R.id.tv_c_bankrrn);
        tv_c_orderid = findViewById(R.id.tv_c_orderid);
        tv_c_date = findViewById(R.id.tv_c_date);

        btn_start = findViewById(R.id.btn_start);
        btn_APIdoc = findViewById(R.id.btn_APIdoc);

        loginserver = findViewById(R.id.loginserver);
        loginport = findViewById(R.id.loginport);

        // Prefills the device address so the user can configure the client. The server binds every
        // interface and uses only the port, so this value is not passed on.
        loginserver.setText(Apputils.getIpAddress());
        loginport.setText("8080");

        line_setting.setVisibility(View.VISIBLE);

        btn_start.setOnClickListener(this);
        btn_APIdoc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_start) {
            if (isvalidate()) {
                // The port is saved before the thread starts because SocketServerThread reads it
                // back from preferences, not from this field.
                PrefManager.savePref(this, PrefManager.PREF_PORT, loginport.getText().toString());
                // SocketServerThread is itself a Thread but is wrapped here as a Runnable. Hiding
                // the settings panel also hides this button, so a second server is not normally
                // started.
                socketServerThread = new Thread(new Server.SocketServerThread());
                socketServerThread.start();

                line_setting.setVisibility(View.GONE);
            }
        }

        if (v == btn_APIdoc) {
            // Opens the API description in whatever app handles web links.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://docs.google.com/document/d/1URbrNmNjXLU-kQSxXyvVq9BFeggzpWEkgXPqLxaI-Fo/edit?usp=sharing")));
        }
    }

    /**
     * Only checks that the fields are non-empty. A non-numeric port passes here and is first
     * parsed by the server thread.
     */
    private boolean isvalidate() {
        if (TextUtils.isEmpty(loginserver.getText())) {
            Toast.makeText(MainActivity.this, "Enter ip address", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(loginport.getText())) {
            Toast.makeText(MainActivity.this, "Enter port", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes every activity below this one in the task, so back leaves the
        // app entirely.
        finishAffinity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the display awake only while this screen is in the foreground; onPause clears the
        // flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Server.onDestroy is an instance method but touches only the static socket, so a fresh
        // Server instance is enough. Closing the socket makes the blocked accept throw, which ends
        // the listening loop.
        new Server().onDestroy();
    }

    /**
     * Builds a square QR bitmap whose side is three quarters of the screen's shorter side, and
     * puts it into the QR image view. Because it touches a view, it must run on the UI thread.
     */
    static void generateQr(String upiurl) {
        if (upiurl.length() > 0) {
            WindowManager manager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            int smallerDimension = width < height ? width : height;
            // Multiplying before dividing keeps integer precision: a 1080x1920 screen gives 1080 *
            // 3 / 4 = 810 pixels.
            smallerDimension = smallerDimension * 3 / 4;
            qrgEncoder = new QRGEncoder(
                    upiurl, null,
                    "TEXT_TYPE",
                    smallerDimension);
            // An encoding failure is only logged, and the image view keeps whatever it showed
            // before.
            try {
                bitmap = qrgEncoder.encodeAsBitmap();
                iv_qr_image.setImageBitmap(bitmap);
            } catch (WriterException e) {
                Log.v(TAG, e.toString());
            }
        }
    }

    /**
     * Decodes an image file at a reduced power-of-two scale aimed at about 100x100. For a file
     * 1000 high and 800 wide, the halves are 500 and 400, and the sample size doubles 1, 2, 4, 8.
     * It stops because 500/8 = 62 is below 100, so the result is roughly 125x100.
     */
    public static Bitmap getRawImageThumb(String path) {
        int reqHeight = 100;
        int reqWidth = 100;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the dimensions and returns no pixels. For an unreadable file
        // outWidth and outHeight are -1, so the sample size stays 1 and the second decode returns
        // null.
        BitmapFactory.decodeFile(path, options);
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Log.d("TAG", "getRawImage: " + String.valueOf(height) + " " + String.valueOf(width) + " " + String.valueOf(inSampleSize));
        return BitmapFactory.decodeFile(path, options);
    }

    public static class Server {
        /**
         * message holds the latest request line and is overwritten on each accept. The action
         * methods get their own copy as a parameter because their UI runnables may run after the
         * next line is read.
         */
        static String message = "",message1 = "";
        static String TAG = Server.class.getSimpleName();
        /**
         * Shared between the listening thread and onDestroy. It is null until the thread
         * constructs it.
         */
        static ServerSocket serverSocket;

        public void onDestroy() {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        static class SocketServerThread extends Thread {
            @Override
            public void run() {
                try {

                    // Binds all interfaces at the saved port. If the port is already in use, the
                    // constructor throws BindException, which is handled in the catch below.
                    serverSocket = new ServerSocket(Integer.parseInt(PrefManager.getPref(activity, PrefManager.PREF_PORT)));
                    while (true) {

                        // Connections are handled one at a time. The next accept comes only after
                        // this request's line has been read and its work posted, though that UI
                        // work may still be pending.
                        Socket socket = serverSocket.accept();
                        BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        // Only the first line is read, for example GET /DisplayTotal?... HTTP/1.1.
                        // The command and its parameters must therefore be in the URL; headers and
                        // body are ignored.
                        message = br.readLine();
                        Log.e(TAG, "Message Received: " + message);
                        // Browsers often follow a page load with a favicon request. Skipping it
                        // stops that second request from clearing the panel that was just shown.
                        if (message != null && (!message.contains("/favicon.ico"))) {

                            if (message.contains("test")) {
                                testAction(socket);
                            }
                            // Posted before the action's runnable, and the UI thread runs posts in
                            // order, so every panel is hidden before the chosen one is made
                            // visible.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    line_setting.setVisibility(View.GONE);
                                    line_welcomeAction.setVisibility(View.GONE);
                                    line_displaytotalAction.setVisibility(View.GONE);
                                    line_displayqr.setVisibility(View.GONE);
                                    line_displaysuccess.setVisibility(View.GONE);
                                    line_displayfail.setVisibility(View.GONE);
                                    line_displaycancel.setVisibility(View.GONE);
                                }
                            });
                            // Matching is by case-sensitive substring, so Displayqrcode does not
                            // match the DisplayQRCode status commands. The line is first passed
                            // through Apputils.removeExtraParam before its query is parsed.
                            if (message.contains("DisplayWelcomeMessage")) {
                                welcomeAction(socket, Apputils.removeExtraParam(message));
                            }
                            if (message.contains("DisplayTotal")) {
                                displaytotalAction(socket, Apputils.removeExtraParam(message));
                            }
                            if (message.contains("Displayqrcode")) {
                                displayqrcodeAction(socket, Apputils.removeExtraParam(message));
                            }
                            if (message.contains("DisplayQRCodeSucessStatus")) {
                                displaySuccessAction(socket, Apputils.removeExtraParam(message));
                            }
                            if (message.contains("DisplayQRCodeFailStatus")) {
                                displayFailAction(socket, Apputils.removeExtraParam(message));
                            }
                            if (message.contains("DisplayQRCodeCancelStatus")) {
                                displayCancelAction(socket, Apputils.removeExtraParam(message));
                            }
                        }
                        // Requests that no action handles get no reply and are closed here.
                        // Handled ones are closed by the reply writer on the UI thread. Wrapped in
                        // .*, the pattern matches the same keywords as the contains checks above.
                        if (message == null || message.contains("/favicon.ico") || !message.matches(
                                ".*(test|DisplayWelcomeMessage|DisplayTotal|Displayqrcode|DisplayQRCodeSucessStatus|DisplayQRCodeFailStatus|DisplayQRCodeCancelStatus).*")) {
                            socket.close();
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Ex   " + e);
                    // A close from onDestroy also ends accept with an IOException. The toast
                    // appears only if the socket never opened, is still open, or the port was
                    // taken, so a normal shutdown stays quiet.
                    if (serverSocket == null || !serverSocket.isClosed() || e instanceof BindException) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Server stopped: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }

        /**
         * Calling run() directly executes the reply writer inline on the UI thread; no new thread
         * is started.
         */
        private static void testAction(Socket socket) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SocketServerReplyThread(socket, AllJson.responseJson()).run();
                    Toast.makeText(MainActivity.activity, "testAction", Toast.LENGTH_SHORT).show();
                }
            });

        }

        /**
         * Replies first, which closes the socket, then parses the query parameters and fills the
         * welcome panel. Values are trimmed, so a blank value counts as empty and falls back to a
         * default.
         */
        private static void welcomeAction(Socket socket, final String url) {
            Log.e(TAG, "--------welcomeAction---------");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SocketServerReplyThread(socket, AllJson.responseJson()).run();

                    Map<String, String> map = Apputils.getQueryParams(url);
                    String img = map.get(Apputils.IMG).trim();
                    String title = map.get(Apputils.TITLE).trim();

                    Log.e(TAG, " image  " + img);
                    Log.e(TAG, " title  " + title.length());

                    line_welcomeAction.setVisibility(View.VISIBLE);

                    // An empty image uses the bundled drawable, and so does Base64 data that does
                    // not decode to a bitmap. Malformed Base64 throws instead and is only logged.
                    if (TextUtils.isEmpty(img)) {
                        iv_welcome_image.setBackground(activity.getResources().getDrawable(R.drawable.ic_welcome_smile));
                    } else {
                        try {
                            byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            Log.e(TAG, "bitmap  " + bitmap);
                            if(bitmap == null) {
                                iv_welcome_image.setBackground(activity.getResources().getDrawable(R.drawable.ic_welcome_smile));
                            }else {
                                iv_welcome_image.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Exception  " + e);
                        }
                    }
                    // A blank title shows the stock welcome string from resources.
                    if (TextUtils.isEmpty(title)) {
                        Log.e(TAG, " 11111");
                        tv_welcome_title.setText(activity.getResources().getString(R.string.welcome));
                    } else {
                        Log.e(TAG, " 22222");
                        tv_welcome_title.setText(title);
                    }
                }
            });

        }

        /**
         * Fills the totals panel. The four amounts are shown as received after a rupee sign, with
         * no number parsing or formatting.
         */
        private static void displaytotalAction(Socket socket, final String url) {
            Log.e(TAG, "--------welcomeAction---------");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SocketServerReplyThread(socket, AllJson.responseJson()).run();

                    Map<String, String> map = Apputils.getQueryParams(url);
                    line_displaytotalAction.setVisibility(View.VISIBLE);
                    String img = map.get(Apputils.IMG).trim();
                    String totalamount = map.get(Apputils.TOTALAMOUNT).trim();
                    String savingdiscount = map.get(Apputils.SAVINGDISCOUNT).trim();
                    String taxamount = map.get(Apputils.TAXAMOUNT).trim();
                    String grandtotal = map.get(Apputils.GRANDTOTAL).trim();
                    // With no image parameter, the view keeps the image from an earlier request.
                    if (!TextUtils.isEmpty(img)) {
                        try {
                            byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
                            iv_displaytotal_image.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
                        } catch (Exception e) {
                            Log.e(TAG, "Exception  " + e);
                        }
                    }

                    Log.e(TAG, " image  " + img);
                    Log.e(TAG, " totalamount  " + totalamount);
                    Log.e(TAG, " savingdiscount  " + savingdiscount);
                    Log.e(TAG, " taxamount  " + taxamount);
                    Log.e(TAG, " grandtotal  " + grandtotal);

                    tv_d_totalamount.setText("₹ " + totalamount);
                    tv_d_disocuntamount.setText("₹ " + savingdiscount);
                    tv_d_taxamount.setText("₹ " + taxamount);
                    tv_d_grandtotal.setText("₹ " + grandtotal);

                }
            });
        }

        /**
         * The QR is drawn on the device from the UPI URL parameter and sized by generateQr.
         * Amount, company and shop name are shown as received.
         */
        private static void displayqrcodeAction(Socket socket, final String url) {
            Log.e(TAG, "--------welcomeAction---------");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SocketServerReplyThread(socket, AllJson.responseJson()).run();

                    Map<String, String> map = Apputils.getQueryParams(url);
                    Log.e(TAG, "getQueryParams  " + Apputils.getQueryParams(url));

                    line_displayqr.setVisibility(View.VISIBLE);
                    String qrcodebase64 = map.get(Apputils.QRCODEBASE64).trim();
                    String upiurl =  map.get(Apputils.UPIURL).trim();
                    String amount = map.get(Apputils.AMOUNT).trim();
                    String companyname = map.get(Apputils.COMPANYNAME).trim();
                    String shopnm = map.get(Apputils.SHOPNAME).trim();

                    Log.e(TAG, " url  " + url);
                    Log.e(TAG, " image  " + qrcodebase64);
                    Log.e(TAG, " totalamount  " + upiurl);
                    Log.e(TAG, " savingdiscount  " + amount);
                    Log.e(TAG, " taxamount  " + companyname);
                    Log.e(TAG, " grandtotal  " + shopnm);

                    tv_amount.setText("₹ " + amount);
                    tv_company_name.setText(companyname);
                    tv_shop_name.setText(shopnm);

                    // Runs inside the UI runnable, which generateQr's view update requires. An
                    // empty URL leaves the previous QR in place.
                    generateQr(upiurl);
                }
            });
        }

        /**
         * The success, fail and cancel handlers share this shape. Each replies, then fills
         * reference number, bank reference and date in its own panel.
         */
        private static void displaySuccessAction(Socket socket, final String url) {
            Log.e(TAG, "--------welcomeAction---------");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SocketServerReplyThread(socket, AllJson.responseJson()).run();

                    Map<String, String> map = Apputils.getQueryParams(url);
                    Log.e(TAG, "getQueryParams  " + Apputils.getQueryParams(url));

                    line_displaysuccess.setVisibility(View.VISIBLE);
                    String orderid = map.get(Apputils.ORDERID).trim();
                    String bankrrn = map.get(Apputils.BANKRRN).trim();
                    String date = map.get(Apputils.DATE).trim();

                    Log.e(TAG, " orderid  " + orderid);
                    Log.e(TAG, " bankrrn  " + bankrrn);
                    Log.e(TAG, " date  " + date);

                    // Labels are prefixed here, so the client sends bare values.
                    tv_orderid.setText("Ref No: " + orderid);
                    tv_bankrrn.setText("Bank Ref No: " + bankrrn);
                    tv_date.setText("Date: " + date);

                }
            });
        }

        /**
         * Same flow as the success handler, but it fills the fail panel's tv_f_ views.
         */
        private static void displayFailAction(Socket socket, final String url) {
            Log.e(TAG, "--------welcomeAction---------");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SocketServerReplyThread(socket, AllJson.responseJson()).run();

                    Map<String, String> map = Apputils.getQueryParams(url);
                    Log.e(TAG, "getQueryParams  " + Apputils.getQueryParams(url));

                    line_displayfail.setVisibility(View.VISIBLE);
                    String orderid = map.get(Apputils.ORDERID).trim();
                    String bankrrn = map.get(Apputils.BANKRRN).trim();
                    String date = map.get(Apputils.DATE).trim();

                    Log.e(TAG, " orderid  " + orderid);
                    Log.e(TAG, " bankrrn  " + bankrrn);
                    Log.e(TAG, " date  " + date);

                    tv_f_orderid.setText("Ref No: " + orderid);
                    tv_f_bankrrn.setText("Bank Ref No: " + bankrrn);
                    tv_f_date.setText("Date: " + date);

                }
            });
        }

        /**
         * Same flow as the success handler, but it fills the cancel panel's tv_c_ views.
         */
        private static void displayCancelAction(Socket socket, final String url) {
            Log.e(TAG, "--------welcomeAction---------");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SocketServerReplyThread(socket, AllJson.responseJson()).run();

                    Map<String, String> map = Apputils.getQueryParams(url);
                    Log.e(TAG, "getQueryParams  " + Apputils.getQueryParams(url));

                    line_displaycancel.setVisibility(View.VISIBLE);
                    String orderid = map.get(Apputils.ORDERID).trim();
                    String bankrrn = map.get(Apputils.BANKRRN).trim();
                    String date = map.get(Apputils.DATE).trim();

                    Log.e(TAG, " orderid  " + orderid);
                    Log.e(TAG, " bankrrn  " + bankrrn);
                    Log.e(TAG, " date  " + date);

                    tv_c_orderid.setText("Ref No: " + orderid);
                    tv_c_bankrrn.setText("Bank Ref No: " + bankrrn);
                    tv_c_date.setText("Date: " + date);

                }
            });
        }

        /**
         * Writes a fixed HTTP reply to one client socket, then closes it. Every caller in this
         * class invokes run() directly on the UI thread rather than start().
         */
        static class SocketServerReplyThread extends Thread {

            private Socket hostThreadSocket;
            int cnt;
            String smsg;
            private static ServerSocket server;

            SocketServerReplyThread(Socket socket, String msg) {
                hostThreadSocket = socket;
                smsg = msg;
            }

            @Override
            public void run() {
                try {
                    // A status line and an empty header block come first, then the body. There is
                    // no Content-Length, so closing the socket is what tells the client the body
                    // has ended.
                    String httpResponse = "HTTP/1.1 200 OK\r\n\r\n" + smsg;
                    hostThreadSocket.getOutputStream().write(httpResponse.getBytes("UTF-8"));
                    hostThreadSocket.close();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                } catch (IOException e) {
                    Log.e(TAG, "Exp   " + e);
                    e.printStackTrace();
                    // The error text is appended to the shared request-line field. It lasts only
                    // until the listening thread assigns the next line read from a client.
                    message += "Something wrong! " + e.toString() + "\n";
                }
            }
        }
    }

}
