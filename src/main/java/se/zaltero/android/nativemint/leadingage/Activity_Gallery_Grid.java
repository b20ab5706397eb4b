/*
 * Shows the published photos as a two-column grid and, when the native-camera setting is on, lets
 * a signed-in user take or pick a picture, add a comment and upload it. onCreate picks the top
 * bar's right button. GetPictures then clears and re-downloads the photos into the local database
 * off the UI thread, and setupContent reads them back and builds rows with getGridRow. Tapping a
 * cell opens Activity_Gallery_Pager at that photo's index. The upload path runs startCameraIntent,
 * onActivityResult, showCommentDialog and UploadImage in that order, sharing cameraFile and the
 * fixed temp path that the EXIF helpers also read.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.graphics.EzGraphicsFactory2;
import com.parse.codec.binary.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Photo;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

/**
 * Relies on inherited members for the top bar, the sliding menus, the sponsor container and the
 * spHolder read at the start of onCreate.
 */
public class Activity_Gallery_Grid extends BaseMenuActivity {

    private RESTManager restMgr;
    private DBWriter db;
    int theme;
    String moduleColor;
    /**
     * Shared decoder for the temp camera file, used by both the comment-dialog preview and the
     * upload task.
     */
    EzGraphicsFactory2 base64;
    /**
     * Read once in onCreate; it decides both which icon the right top-bar button gets and what a
     * click on it does.
     */
    boolean useNativeCamera;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_grid);

        // If we use the native camera or not
        useNativeCamera = spHolder.getBoolean("UseNativeCamera");
        base64 = new EzGraphicsFactory2();

        // Setup the top bar
        // If we use native camera, use the upload button, otherwise use profile button
        if (useNativeCamera) {

            // Check if user is logged in
            ProfileManager profile = new ProfileManager(this);
            // The icon reflects the sign-in state at creation only. getMenuButtonListener repeats
            // the check at click time, so the right button's action follows the current state even
            // if its icon is stale.
            if (profile.isSignedIn()) {
                // The user is signed in, open picture upload tab
                setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.CAMERA, getMenuButtonListener("right"), 0, 0);
            } else {
                // The user is not signed in, open profile tab
                setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
            }
        } else {
            // We don't use the native camera, just open profile tab
            setupTopBar(getIntent().getStringExtra("header"), ButtonType.MENU, getMenuButtonListener("left"), ButtonType.PROFILE, getMenuButtonListener("right"), 0, 0);
        }
        setupSponsorContainer("5");

        // Create driver for the REST web service
        restMgr = new RESTManager(this);

        // Create the db writer
        db = new DBWriter(this);

        // Get the theme
        EzSPHolder spHolder = new EzSPHolder(this);
        // From here on, spHolder is the local just created, which shadows the inherited spHolder
        // read at the top of onCreate. theme is only compared with 2, in showCommentDialog.
        theme = spHolder.getInt("theme");

        // A missing extra makes getStringExtra return null, so equals throws NullPointerException
        // and the catch applies the same ThemeColor fallback as an empty extra.
        try {
            moduleColor = this.getIntent().getStringExtra("moduleColor");
            if (moduleColor.equals("")) {
                moduleColor = new EzSPHolder(this).getString("ThemeColor");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            moduleColor = new EzSPHolder(this).getString("ThemeColor");
        }

        // Retrieve and setup content
        new GetPictures().execute();
    }

    /**
     * Returns a listener for the given top-bar side. "left" opens the primary sliding menu;
     * "right" prepares the right menu and then either starts the camera chooser or opens the
     * secondary menu. Any other value gives a listener that does nothing.
     */
    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (button.equals("left")) {
                    getSlidingMenu().showMenu(true);
                } else if (button.equals("right")) {
                    // setupRightMenu runs on every right click, before the branch, even when the
                    // camera chooser opens instead of the menu.
                    setupRightMenu();
                    // Use native camera or not
                    if (useNativeCamera) {
                        // Check if user is logged in
                        ProfileManager profile = new ProfileManager(Activity_Gallery_Grid.this);
                        if (profile.isSignedIn()) {
                            // The user is signed in, open picture upload tab
                            startCameraIntent();
                        } else {
                            // The user is not signed in, open profile tab
                            getSlidingMenu().showSecondaryMenu(true);
                        }
                    } else {
                        // No native camera, open profile tab
                        getSlidingMenu().showSecondaryMenu(true);
                    }
                }

            }
        };
        return listener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the photo table off the UI thread and builds the grid once that is done; the
     * String params and result are not used.
     */
    private class GetPictures extends AsyncTask<String, Void, String> {

        private Dialog_Loader dialog;

        @Override
        protected void onPreExecute() {

            // The loader text is the update message followed by the header extra and an ellipsis.
            dialog = new Dialog_Loader(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_update_message) + " " + getIntent().getStringExtra("header") + "...");
            if (dialog != null) {
                dialog.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            // First delete
            restMgr.getDelete();

            // Then download
            try {
                // Only the download is wrapped in the try. An exception here is printed, and
                // onPostExecute still builds the grid from whatever the database holds.
                restMgr.getPhotosAndSaveToDB();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // The loader is dismissed before setupContent, which runs here on the UI thread, as
            // view changes must.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Setup and show the content
            setupContent();

        }

    }

    /**
     * Reads every published photo into memory, then appends one row per two photos to
     * picture_layout. It only adds rows and never removes any, so each call grows the layout.
     */
    private void setupContent() {

        // Retrieve photos from db
        ArrayList<Photo> photos = new ArrayList<Photo>();
        Cursor c = db.getPublishedPhotos();
        c.getCount();
        // A failure while reading a row stops the loop but keeps the photos already added; the
        // outer catch also covers moveToFirst itself.
        try {
            if (c.moveToFirst()) {
                try {
                    do {

                        // Add photos
                        String base64 = c.getString(c.getColumnIndex("Picture"));
                        String id = c.getString(c.getColumnIndex("PictureID"));
                        String comment = c.getString(c.getColumnIndex("Comment"));
                        String dateCreated = c.getString(c.getColumnIndex("DateCreated"));

                        photos.add(new Photo(base64, id, comment, dateCreated));

                    } while (c.moveToNext());
                } catch (Exception e) {
                    EzLog.d("ERROR", "FAILED TO SETUP PHOTO FROM DB");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            EzLog.d("ERROR", "FAILED TO SETUP PHOTO FROM DB");
            e.printStackTrace();
        }
        // Placed after both catches, so the cursor is closed even when reading fails part way.
        c.close();

        // Get layout
        LinearLayout pictureLayout = (LinearLayout) findViewById(R.id.picture_layout);

        // Pairs photos left to right. With 5 photos, i = 0 gives row (0,1), and the extra i++ plus
        // the loop step move i to 2 for row (2,3). At i = 4 only one photo is left, so the row is
        // (4, null).
        for (int i = 0; i < photos.size(); i++) {

            // photos.size() - i is how many photos remain from i; a value of at least 2 means i +
            // 1 is a valid index.
            if ((photos.size() - i) >= 2) {
                // Put two pictures on one row
                pictureLayout.addView(getGridRow(photos.get(i), photos.get(i + 1), i));
                i++;
            } else {
                // Put one picture on a row
                pictureLayout.addView(getGridRow(photos.get(i), null, i));
            }

        }

    }

    /**
     * pictureRight may be null for a lone last photo. pos is the left photo's index in the
     * published list; the pager gets pos, or pos + 1 for the right photo, on click.
     */
    private LinearLayout getGridRow(final Photo pictureLeft, final Photo pictureRight, int pos) {

        // Copied into a final local so the click listeners can capture it.
        final int pos2 = pos;

        // Root layout
        LinearLayout ll = new LinearLayout(this);
        // The row height is 110 dp converted to pixels for the current density, for example 220 px
        // at density 2.0; the width fills the parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics()));
        lp.gravity = Gravity.CENTER;
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // A weightSum of 2, with each side weighted 1 in lp1, gives each side half the row. This
        // holds even when the right side is INVISIBLE, because invisible views still take their
        // space.
        ll.setWeightSum(2.0f);

        // ************ Left side **************

        // Relativ layout left
        RelativeLayout leftRL = new RelativeLayout(this);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // A 1 dp margin on every side of each cell leaves a 2 dp gap between neighbouring cells.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        lp1.setMargins(margin, margin, margin, margin);
        // lp1 is one object shared by the cell, its image, its frame and the right side's views,
        // so changing it changes all of them.
        leftRL.setLayoutParams(lp1);

        // The image
        ImageView leftImage = new ImageView(this);
        leftImage.setLayoutParams(lp1);
        leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // base 64 to byte[] and create bm
        byte[] decodedString = Base64.decodeBase64(pictureLeft.getBase64());
        byte[] decodedString2 = Base64.decodeBase64(pictureLeft.getBase64());
        // The Picture column holds Base64 text, decoded to bytes and then to a bitmap on the UI
        // thread for every cell. Bytes that are not a decodable image make decodeByteArray return
        // null, and the cell shows no picture.
        Bitmap bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        leftImage.setImageBitmap(bm);

        // Add image to rl
        leftRL.addView(leftImage);

        // Frame layout left
        FrameLayout leftFrame = new FrameLayout(this);
        // The frame is added after the image, so it lies on top of the photo, draws the
        // picture_selector background over it and takes the clicks.
        leftFrame.setLayoutParams(lp1);
        leftFrame.setBackgroundResource(R.drawable.picture_selector);
        leftFrame.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left cell opens the pager at this row's first index.
                openPager(pos2);
            }
        });

        // Add frame layout to relativ
        leftRL.addView(leftFrame);

        // Add relativ to row
        ll.addView(leftRL);

        // ************ Right side **************

        // Relativ layout right
        RelativeLayout rightRL = new RelativeLayout(this);
        rightRL.setLayoutParams(lp1);
        // A null pictureRight leaves the right cell INVISIBLE rather than GONE, so a lone left
        // photo keeps half the width instead of stretching.
        if (pictureRight != null) {

            // The image
            rightRL.setVisibility(View.VISIBLE);
            ImageView rightImage = new ImageView(this);
            rightImage.setLayoutParams(lp1);
            rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // base 64 to byte[] and create bm
            byte[] decodedString3 = Base64.decodeBase64(pictureRight.getBase64());
            byte[] decodedString4 = Base64.decodeBase64(pictureRight.getBase64());
            Bitmap bm2 = BitmapFactory.decodeByteArray(decodedString3, 0, decodedString3.length);
            rightImage.setImageBitmap(bm2);

            // Add image to rl
            rightRL.addView(rightImage);

            // Frame layout right
            FrameLayout rightFrame = new FrameLayout(this);
            rightFrame.setLayoutParams(lp1);
            rightFrame.setBackgroundResource(R.drawable.picture_selector);
            rightFrame.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The right photo sits one index after the left one in the published list.
                    openPager(pos2 + 1);
                }
            });

            // Add frame layout to relativ
            rightRL.addView(rightFrame);
        } else {
            // No right side, insert empty view
            rightRL.setVisibility(View.INVISIBLE);
        }

        // Add relativ to row
        ll.addView(rightRL);

        return ll;

    }

    /**
     * Passes the header through so the pager's top bar shows the same title, and pos as the page
     * to start on.
     */
    private void openPager(int pos) {
        Intent intent = new Intent(this, Activity_Gallery_Pager.class);
        intent.putExtra("header", getIntent().getStringExtra("header"));
        intent.putExtra("pos", pos);
        startActivity(intent);
    }

    /**
     * Overrides the base-class hook with no action.
     */
    @Override
    public void questionAnswerRestartDownloadSplash(boolean pressedYes) {

    }

    // ************************************************************************* //
    // ************************************************************************* //
    // ************************************************************************* //
    // ************************************************************************* //
    // ************************************************************************* //
    // ****************************** CAMERA CODE ****************************** //
    // ************************************************************************* //
    // ************************************************************************* //
    // ************************************************************************* //
    // ************************************************************************* //

    static final int PICTURE_RESULT = 11;
    /**
     * The temp file that the camera writes to and that gallery picks are copied into. If it is
     * null, onActivityResult recreates it at the same fixed path, for example after the activity
     * was recreated while the chooser was open.
     */
    File cameraFile;
    private Uri cameraFileUri;
    /**
     * Set to true when the comment dialog opens and to false when it is cancelled, including the
     * cancel done by the upload button.
     */
    boolean commentDialogVisible;
    /**
     * Comment text captured on the UI thread before UploadImage starts, then read in its
     * doInBackground.
     */
    String comment;
    /**
     * Preview bitmap decoded in showCommentDialog.
     */
    Bitmap smallPic;
    /**
     * Shrinks, rotates and Base64-encodes the temp picture, uploads it with the user's id and the
     * comment, and reports the outcome in a toast.
     */
    private class UploadImage extends AsyncTask<String, Void, String> {

        /**
         * Built in the field initializer, so the dialog is created when the task is constructed on
         * the UI thread in the upload click handler.
         */
        Dialog_Loader uploadDialog = new Dialog_Loader(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_progress));
        /**
         * 1 means uploadPicture returned true and 2 means false; it is set in doInBackground and
         * read in onPostExecute.
         */
        int toastStatus;

        @Override
        protected void onPreExecute() {

            if (uploadDialog != null) uploadDialog.show();

            if (!isCancelled()) {

            }

        }

        @Override
        protected String doInBackground(String... params) {

            // Decode, rotate and encode the picture
            String base64ImageString = null;
            String userID = null;
            if (!isCancelled()) {

                EzGraphicsFactory drawableFactory = new EzGraphicsFactory();
                // The temp file is decoded with 220 here, against 120 for the preview, then
                // rotated by its EXIF orientation before encoding.
                Bitmap rightsizeBitmap = base64.decodeFile(cameraFile, 220);
                rightsizeBitmap = rotateReturnbitmap(rightsizeBitmap);
                base64ImageString = drawableFactory.encodeBitmapBytesToString(rightsizeBitmap);

                // Get profile id
                ProfileManager profile = new ProfileManager(Activity_Gallery_Grid.this);
                // A null profile id falls back to a fixed id string, so the upload call always
                // gets one.
                userID = profile.getID();
                if (userID == null) {
                    userID = "1337";
                }
            }

            // Upload the image
            RESTManager restMgr = new RESTManager(Activity_Gallery_Grid.this);
            // The returned boolean decides the toast; the project id comes from
            // RESTManager.PROJID, and the second argument is always 0 here.
            boolean sucess = restMgr.uploadPicture(base64ImageString, 0, RESTManager.PROJID, userID, comment);

            if(sucess) {
                toastStatus = 1;
            }
            else if(sucess != true) {
                toastStatus = 2;
            }else{
                toastStatus = 3;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!isCancelled()) {

                // Case 1 shows the success text; cases 2 and 3 show the same fail text.
                switch (toastStatus) {
                    case 1:
                        Toast.makeText(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_success), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_fail), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_fail), Toast.LENGTH_SHORT).show();
                        break;
                }

            }

            uploadDialog.dismiss();
        }
    }
    UploadImage uploadImageAsync;

    /**
     * Handles only a successful PICTURE_RESULT; a cancelled chooser does nothing. A non-null data
     * Intent is treated as a gallery pick and copied into cameraFile. With null data, the code
     * relies on the camera having written straight to cameraFile through EXTRA_OUTPUT.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PICTURE_RESULT && resultCode == Activity.RESULT_OK) {

            if (cameraFile == null) {
                cameraFile = new File(Environment.getExternalStorageDirectory(), "/"
                        + "mint_temp_picture" + ".png");
            }

            try {

                if (data != null) {
                    // Copy contents from the gallery picture intent to the camera picture intent
                    File gallery_image = new File(getRealPathFromURI(data.getData()));
                    copy(gallery_image, cameraFile);
                }

                showCommentDialog();

            } catch (NullPointerException e) {
                // A NullPointerException, for example when the picked item yields no file path,
                // still opens the comment dialog, which then previews and uploads whatever
                // cameraFile already holds.
                showPictureDialogWhenAndroidBug();
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy shows the upload fail toast and skips the comment dialog.
                Toast.makeText(Activity_Gallery_Grid.this, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_fail), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Copies src to dst byte for byte in 1024-byte chunks, overwriting dst. read returns -1 at the
     * end of the file, which stops the loop.
     */
    private void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Turns a content URI into a file path: with no cursor it uses the URI's own path, otherwise
     * the DATA column of the first row.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // Source is Dropbox or other similar local file path
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Shows the comment dialog when reading the picture result failed.
     */
    private void showPictureDialogWhenAndroidBug() {
        showCommentDialog();
    }

    /**
     * Shows the picture preview with a comment box; the upload button stores the comment, closes
     * the dialog and starts UploadImage. It reads cameraFile, so that field must be set first, as
     * startCameraIntent and onActivityResult do.
     */
    private void showCommentDialog() {
        final Dialog commentDialog = new Dialog(this);
        commentDialogVisible = true;
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setContentView(R.layout.camera_comment_dialog);
        commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                commentDialogVisible = false;

            }
        });

        ImageView pictureHolder = (ImageView) commentDialog.findViewById(R.id.cameracomment_image);
        final EditText commentField = (EditText) commentDialog.findViewById(R.id.cameracomment_edittext);

        commentField.setHint(getResources().getString(R.string.com_itmmobile_mint_gallery_grid_add_comment_hint));

        // Prepare the image rotation
        smallPic = base64.decodeFile(cameraFile, 120);
        // The preview is decoded with 120 and turned upright using the temp file's EXIF
        // orientation.
        Drawable d = rotate(smallPic);
        if(d!=null){
            pictureHolder.setImageDrawable(d);
            pictureHolder.invalidate();
        }

        Button upload = (Button) commentDialog.findViewById(R.id.cameracomment_btn_upload);
        upload.setText(getResources().getString(R.string.com_itmmobile_mint_gallery_grid_upload_button));
        // The button colour comes from the ThemeSecondColor setting, not from moduleColor.
        upload.setBackgroundColor(new Utils(Activity_Gallery_Grid.this).getThemeColor("ThemeSecondColor"));
        upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                comment = commentField.getText().toString();
                // cancel() is used rather than dismiss() so that the cancel listener runs and
                // clears commentDialogVisible.
                commentDialog.cancel();
                // A new task is made on each click, since an AsyncTask can be executed only once.
                uploadImageAsync = new UploadImage();
                uploadImageAsync.execute();

            }
        });

        LinearLayout background = (LinearLayout) commentDialog.findViewById(R.id.cameracomment_layout);
        // Only theme 2 changes the dialog background, to the DarkGrayDark colour parsed from its
        // string form; other themes keep the layout's own background.
        switch (theme) {

            case 2:
                background.setBackgroundColor(Color.parseColor(getResources().getString(R.color.DarkGrayDark)));
                break;

            default:
                break;

        }

        commentDialog.show();

    }

    /**
     * Re-checks sign-in and, if the user is still signed in, opens a chooser with gallery pick as
     * the main option and camera capture as an extra one, both told to write to the fixed temp
     * file. The result arrives in onActivityResult under PICTURE_RESULT. A signed-out user gets no
     * chooser.
     */
    private void startCameraIntent() {

        // Check if user is still signed in
        ProfileManager profile = new ProfileManager(Activity_Gallery_Grid.this);
        if (profile.isSignedIn()) {

            // Create a temp file
            cameraFile = new File(Environment.getExternalStorageDirectory(), "/"
                    + "mint_temp_picture" + ".png");

            cameraFileUri = Uri.fromFile(cameraFile);

            try {
                // Creates an empty file if none exists; a failure is only logged, and the chooser
                // opens anyway.
                if (!cameraFile.exists()) {
                    cameraFile.createNewFile();
                }
            } catch (IOException e) {
                Log.e("ERROR", "Could not create file.", e);
            }

            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, galleryIntent);
            chooser.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.com_itmmobile_mint_gallery_grid_choose_picture));

            Intent[] intentArray = { cameraIntent };
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // EXTRA_OUTPUT is also put on the chooser itself, besides the two inner intents.
            chooser.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
            startActivityForResult(chooser, PICTURE_RESULT);

        }

    }

    /**
     * Turns the bitmap upright using the EXIF tag of the fixed temp file, not of the bitmap passed
     * in, and wraps it in a drawable for the preview. -180 is the same turn as 180, and -90 the
     * same as 270.
     */
    public Drawable rotate(Bitmap bitmap) {
        int rotation = getBitmapRotation();

        switch (rotation) {
            case 90:
                bitmap = rotate(bitmap, 90);
                break;
            case 180:
                bitmap = rotate(bitmap, -180);
                break;
            case 270:
                bitmap = rotate(bitmap, -90);
                break;
        }
        Drawable d = new BitmapDrawable(bitmap);
        return d;
    }
    /**
     * Same rotation as rotate(Bitmap), but returns the bitmap itself so the upload can encode it.
     */
    public Bitmap rotateReturnbitmap(Bitmap bitmap) {
        int rotation = getBitmapRotation();

        switch (rotation) {
            case 90:
                bitmap = rotate(bitmap, 90);
                break;
            case 180:
                bitmap = rotate(bitmap, -180);


                break;
            case 270:
                bitmap = rotate(bitmap, -90);
                break;
        }

        return bitmap;
    }

    /**
     * Maps the EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Every other value, including mirrored orientations and read failures,
     * gives 0.
     */
    private int getBitmapRotation() {
        int rotation = 0;

        int exifRotation = getExifOrientation();
        switch (exifRotation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }
        return rotation;
    }

    private int getExifOrientation() {
        int orientation = 0;
        // Builds the same path as cameraFile, so the orientation belongs to the temp picture. If
        // the tag is absent, NORMAL is returned; an IOException leaves 0.
        String filepath = Environment.getExternalStorageDirectory() + "/" + "mint_temp_picture" + ".png";
        try { orientation = new ExifInterface(filepath ).getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) { e.printStackTrace(); }
        return orientation;
    }

    /**
     * Rotate a bitmap
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        // Zero degrees or a null bitmap returns the input unchanged.
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            // Rotates about the centre. createBitmap sizes the result to the rotated bounds, so a
            // 90 degree turn of a 400x300 bitmap gives 300x400.
            m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(
                        b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // The source is recycled only when a new bitmap was made, so after a real rotation
                // callers must not use the bitmap they passed in.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                throw ex;
            }
        }

        return b;
    }
}
