/*
 * Drives the start screen and the blend screen through clicks, touches and answered activity
 * requests, and checks what each step leaves on screen or in the static Util.bitmap. Every test
 * begins from the state built in launch: a 200 by 150 red picture picked on the start screen and
 * handed to the blend screen through the intent the start screen fired. Picked pictures are
 * written as real PNG files, so the screens read them from a Uri. Answers to the screens' requests
 * go through receiveResult, which calls their onActivityResult.
 */
package com.solrodor.multiplephotoblender.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solrodor.multiplephotoblender.R;
import com.solrodor.multiplephotoblender.util.Util;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen and the blend screen, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendScreenTest {
    private EdtActivity activity;
    private ShadowActivity shadow;
    /**
     * The layer holding the stickers; its child count is how the tests see a sticker added or
     * removed.
     */
    private ViewGroup stickers;

    /** A picture file of one colour, as the gallery would hand it over. */
    static Uri picture(int width, int height, int color) throws Exception {
        // ARGB_8888 pixels start transparent, so eraseColor is what gives every pixel the colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect, since PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the gallery chooser that the screen has just opened with the given picture. */
    static void pick(Activity activity, Uri uri) {
        // The screen opens the gallery through a chooser, which carries the GET_CONTENT request in
        // EXTRA_INTENT. getNextStartedActivity also takes the intent off the queue, so each call
        // sees the next started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // receiveResult matches the chooser to the request code the screen used and hands OK with
        // the picture's Uri as data to its onActivityResult.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static void drag(View view, float x1, float y1, float x2, float y2) {
        // All three events share one down time, so the view treats them as a single gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Before
    public void launch() throws Exception {
        // setup runs create, start, resume and visible, so the views are laid out before anything
        // is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_pick).performClick();
        pick(main, picture(200, 150, Color.RED));
        // Building the blend screen from the intent the start screen fired gives it whatever
        // extras or data that intent carries for the picked picture.
        Intent blend = shadowOf(main).getNextStartedActivity();
        assertEquals(EdtActivity.class.getName(), blend.getComponent().getClassName());
        activity = Robolectric.buildActivity(EdtActivity.class, blend).setup().get();
        shadow = shadowOf(activity);
        stickers = activity.findViewById(R.id.fl_sticker);
    }

    @Test
    public void pickedPhotoIsTheFirstSticker() {
        assertEquals(1, stickers.getChildCount());
        // Red at the centre of the drawn layer means the picked picture covers its middle.
        Bitmap shown = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new android.graphics.Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void backgroundComesFromTheListOrTheGallery() throws Exception {
        AdapterView<?> list = activity.findViewById(R.id.hlv_frame);
        ImageView background = activity.findViewById(R.id.iv_backgroundimg);
        // Position 0 opens the gallery, as the lines below show; position 3 sets the bg3 drawable.
        assertEquals(21, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);
        assertEquals(R.drawable.bg3, shadowOf(background.getDrawable()).getCreatedFromResId());

        list.performItemClick(null, 0, 0);
        // A cancelled pick comes back as RESULT_CANCELED with no data intent.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse("a cancelled pick keeps the work", activity.isFinishing());
        list.performItemClick(null, 0, 0);
        pick(activity, picture(20, 20, Color.BLUE));
        assertEquals(Color.BLUE, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void addedPhotoIsCroppedAndErasedIntoANewSticker() throws Exception {
        activity.findViewById(R.id.ll_gallery).performClick();
        pick(activity, picture(200, 100, Color.GREEN));
        // After the pick the screen starts the cropper for a result, using request code 203.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);

        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Children of the crop screen's content root are read by position: child 0 as the crop
        // view, child 1 as the control that ends the crop.
        ViewGroup cropLayout = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        ImageView cropView = (ImageView) cropLayout.getChildAt(0);
        float[] corners = {0, 0, 100, 100};
        // mapPoints turns picture coordinates into view coordinates, so the drag runs from the
        // picture's top-left to picture point (100, 100) whatever scale the view uses.
        cropView.getImageMatrix().mapPoints(corners);
        drag(cropView, corners[0], corners[1], corners[2], corners[3]);
        cropLayout.getChildAt(1).performClick();
        // The cropper's own result code and intent are passed back unchanged.
        shadow.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        Intent erase = shadow.getNextStartedActivity();
        EraseActivity eraseScreen = Robolectric.buildActivity(EraseActivity.class, erase).setup().get();
        ImageView eraseView = eraseScreen.findViewById(R.id.iv_erase);
        float[] line = {0, 0, 100, 100};
        eraseView.getImageMatrix().mapPoints(line);
        // The erase stroke runs along the picture's diagonal from (0, 0) to (100, 100), through
        // (50, 50).
        drag(eraseView, line[0], line[1], line[2], line[3]);
        eraseScreen.findViewById(R.id.iv_done).performClick();
        shadow.receiveResult(erase, shadowOf(eraseScreen).getResultCode(), null);

        assertEquals(2, stickers.getChildCount());
        // (50, 50) lies on the erased stroke and must be transparent; the top-right corner, away
        // from it, keeps the green.
        Bitmap added = Util.bitmap;
        assertEquals("the square part was kept", added.getWidth(), added.getHeight());
        assertEquals(Color.TRANSPARENT, added.getPixel(50, 50));
        assertEquals(Color.GREEN, added.getPixel(added.getWidth() - 1, 0));
    }

    @Test
    public void unreadablePictureGivesTheCropError() {
        CropImage.activity(Uri.fromFile(new File("missing.png"))).start(activity);
        Intent crop = shadow.getNextStartedActivity();
        // Building the crop screen is enough: it cannot load the missing file and sets the error
        // code with the error in its result intent.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropScreen).getResultCode());
        assertNotNull(CropImage.getActivityResult(shadowOf(cropScreen).getResultIntent()).getError());
    }

    @Test
    public void opacityChangesTheSelectedSticker() {
        // The adjust panel is opened first, as a person would, before the opacity bar moves.
        activity.findViewById(R.id.ll_adjust).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_opacity)).setProgress(20);
        assertEquals(0.5f, stickers.getChildAt(0).getAlpha(), 0.001f);
    }

    @Test
    public void deleteRemovesTheSelectedStickerButKeepsTheLast() {
        View first = stickers.getChildAt(0);
        // With one sticker left, delete is refused with a toast.
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals("Keep At Least one image", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stickers.getChildCount());

        // Request code 12 answered OK, with no data, is how the screen adds a sticker after the
        // erase screen.
        activity.startActivityForResult(new Intent(activity, EraseActivity.class), 12);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(2, stickers.getChildCount());
        activity.findViewById(R.id.iv_delete).performClick();
        assertEquals(1, stickers.getChildCount());
        // The new sticker is the selected one, so it is the one deleted and the first stays as the
        // same view.
        assertSame(first, stickers.getChildAt(0));
    }

    @Test
    public void backClosesTheOpenPanelBeforeLeaving() {
        // The background list is open at start, so the first back only hides it.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.hlv_frame).getVisibility());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneOpensTheEditScreenWithTheComposedPictureAndClosesAfterTheSave() {
        View picture = activity.findViewById(R.id.frm_main);
        // Done draws frm_main into Util.bitmap at that view's size and opens the edit screen with
        // request code 11.
        activity.findViewById(R.id.iv_done).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(ImgEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(11, edit.requestCode);
        assertEquals(picture.getWidth(), Util.bitmap.getWidth());
        assertEquals(picture.getHeight(), Util.bitmap.getHeight());
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue("a save on the edit screen closes this one too", activity.isFinishing());
    }
}
