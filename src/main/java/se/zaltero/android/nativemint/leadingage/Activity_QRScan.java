/*
 * Shows the signed-in user's own QR badge and scans other people's codes. The badge bitmap is
 * generated once and kept in the static SPConstants.USERQRCODE, so later visits reuse it. The scan
 * button hands off to the ZXing IntentIntegrator, whose result comes back through
 * onActivityResult. A scanned personal code becomes a local business card and is sent to the
 * server on a background thread; a badge code is queued in shared preferences for SyncManager.
 * GetQRCodeAsyncTask fetches a Base64-encoded image from the server as another source for the
 * picture.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.SyncManager;

public class Activity_QRScan extends BaseMenuActivity {
    private RESTManager restMgr;
    private ProfileManager profileMgr;
    private TextView mint_id_text;
    private ImageView qrImage;
    private Button scan;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_qrscan);

        this.setupTopBar("QR BADGE", ButtonType.BACK, this.getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);

        profileMgr = new ProfileManager(Activity_QRScan.this);
        restMgr = new RESTManager(Activity_QRScan.this);

        // The cache is static, so it lasts across instances of this screen for the life of the
        // process. The encoded text is "MINTID:" plus the profile ID, the same prefix
        // onActivityResult checks for in scanned codes.
        if (SPConstants.USERQRCODE == null) {
            SPConstants.USERQRCODE = generateQRBitmap("MINTID:" + profileMgr.getID());
        }
        qrImage = (ImageView) this.findViewById(R.id.qr_code_image);
        qrImage.setImageBitmap(SPConstants.USERQRCODE);

        mint_id_text = (TextView) this.findViewById(R.id.mint_id_text);
        mint_id_text.setText("Your MINT ID: " + profileMgr.getID());

        scan = (Button) findViewById(R.id.qr_button);
        scan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Scanning requires sign-in; otherwise a toast is shown and no scanner starts.
                if (profileMgr.isSignedIn()) {
                    IntentIntegrator zx = new IntentIntegrator(Activity_QRScan.this);
                    zx.initiateScan();
                } else {
                    Toast.makeText(Activity_QRScan.this, getResources().getString(R.string.com_itmmobile_mint_basemenu_participating_qr_scan_login_fail), Toast.LENGTH_LONG).show();
                }
            }
        });

        setActivity(this);
    }

    /**
     * Renders the text as a 512 by 512 QR code by copying each BitMatrix cell into one pixel,
     * black where set and white elsewhere; RGB_565 is enough because only two colours appear.
     * Returns null if ZXing cannot encode the text.
     */
    public static Bitmap generateQRBitmap(String toEncode) {
        int width = 512;
        int height = 512;

        QRCodeWriter writer = new QRCodeWriter();
        Bitmap bitmap = null;

        try {
            BitMatrix bitMatrix = writer.encode(toEncode, BarcodeFormat.QR_CODE, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button)
    {
        // Only "left" is wired, to the back action; any other name yields a listener that does
        // nothing.
        View.OnClickListener result = new View.OnClickListener() {
            public void onClick(View v) {
                if(button.equals("left"))
                {
                    Activity_QRScan.this.onBackPressed();
                }
            }
        };

        return result;
    }


    /**
     * The scanner's answer. "MINTID:<id>" adds that person to the business cards, here and on the
     * server; a badge code ("code^...") is sent for the server to add its owner.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult gives null for results that did not come from the scanner, and
        // contents are null when the scan is cancelled; both cases are ignored.
        if (scanResult == null || scanResult.getContents() == null) {
            return;
        }
        String scanned = scanResult.getContents().trim();
        if (scanned.startsWith("MINTID:")) {
            // For example, " MINTID: 42 " trims to "MINTID: 42", loses the prefix to become " 42",
            // then trims again to "42". An empty ID or a failed insertFriend shows the
            // update-content hint instead.
            final String id = scanned.replace("MINTID:", "").trim();
            if (!id.equals("") && new DBWriter(this).insertFriend(id)) {
                Toast.makeText(this, "Added business card.", Toast.LENGTH_SHORT).show();
                // The local insert runs first on the main thread; only the server call moves to a
                // worker thread.
                new Thread(new Runnable() {
                    public void run() {
                        restMgr.sendFriend(id);
                    }
                }).start();
            } else {
                Toast.makeText(this, "Can't find the user. Please update the app content and scan again.", Toast.LENGTH_LONG).show();
            }
        } else if (scanned.indexOf("^") > 0) {
            // The caret must follow at least one character, so a code that starts with "^" falls
            // through to the unsupported toast. For "ABC^xyz" only "ABC" is appended to
            // "ScanExternalArrays". The sync flag is then cleared before SyncManager is asked to
            // sync external scans.
            spHolder.putDIYArrayString("ScanExternalArrays", scanned.substring(0, scanned.indexOf("^")));
            SyncManager syncMgr = new SyncManager(this);
            syncMgr.setSynced("syncExternalScan", false);
            syncMgr.syncExternalQRScan(null);
        } else {
            Toast.makeText(this, getResources().getString(R.string.com_itmmobile_mint_home_qr_scanner_not_supported), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean answer) {

    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Reports RESULT_OK to the caller before the default back handling closes the screen.
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }
    private void setupContent() {
    }

    /**
     * Shows a cancelable loader and, when the network is available, downloads the user's QR image
     * as Base64 and decodes it on the worker thread. onPostExecute then shows the image or a retry
     * toast. BitmapFactory returns null for bytes it cannot decode, which also leads to the toast.
     */
    private class GetQRCodeAsyncTask extends AsyncTask<Void, Void, Void> {
        String encodedImage = null;
        private Dialog_Loader wait = new Dialog_Loader(Activity_QRScan.this, "Retrieving Code...");
        RESTManager restManager = new RESTManager(Activity_QRScan.this);
        Bitmap decodedByte = null;

        @Override
        protected void onPreExecute() {
            wait.setCancelable(true);
            wait.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (restManager.networkAvailable()) {
                encodedImage = restManager.getUserQRCode();

                byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);

                if (decodedString != null) {

                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            wait.dismiss();
            if (decodedByte != null) {
                qrImage.setImageBitmap(decodedByte);
            } else {
                Toast.makeText(Activity_QRScan.this, "No available QRCode, Please try again!", Toast.LENGTH_LONG).show();
            }

        }
    }
}
