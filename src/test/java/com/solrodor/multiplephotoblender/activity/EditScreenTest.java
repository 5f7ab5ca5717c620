/*
 * Opens the edit screen on a 300 by 200 red picture placed in the static Util.bitmap and works it
 * through its panels, the text dialog and the save. Clicks go through click, which also drains the
 * main looper, and filter reads back the colour matrix the screen set on the picture. The save
 * tests run AsyncTask work inline, so the JPEG, the media-scan broadcast and the start of the save
 * screen all exist once the click returns. One save test then follows the save screen's share and
 * home buttons until this screen finishes.
 */
package com.solrodor.multiplephotoblender.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrodor.multiplephotoblender.R;
import com.solrodor.multiplephotoblender.adsplashexit.activity.SaveActivity;
import com.solrodor.multiplephotoblender.other.Glob;
import com.solrodor.multiplephotoblender.util.Util;
import com.solrodor.multiplephotoblender.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The edit screen, as a person uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditScreenTest {
    private ImgEditActivity activity;
    private ImageView picture;

    @Before
    public void open() {
        // The screen takes its picture from Util.bitmap, so it must be set before the activity is
        // built.
        Util.bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Util.bitmap.eraseColor(Color.RED);
        activity = Robolectric.buildActivity(ImgEditActivity.class).setup().get();
        picture = activity.findViewById(R.id.iv_img);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted to the main thread, such as showing a panel or dialog,
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private float[] filter() {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) picture.getColorFilter()).getColorMatrix(matrix);
        // The array holds the 4 by 5 matrix row by row: index 0 scales red and index 4 is the
        // constant added to red.
        return matrix.getArray();
    }

    @Test
    public void stickerFromTheListIsAdded() {
        click(R.id.iv_sticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sticker).getVisibility());
        ((AdapterView<?>) activity.findViewById(R.id.hlv_sticker)).performItemClick(null, 4, 4);
        ViewGroup stickers = activity.findViewById(R.id.fl_sticker);
        assertEquals(1, stickers.getChildCount());
        assertTrue(stickers.getChildAt(0) instanceof StickerView);
    }

    @Test
    public void eachEffectFiltersThePictureItsOwnWay() {
        click(R.id.iv_effect);
        AdapterView<?> effects = activity.findViewById(R.id.hlv_effect);
        assertEquals(18, effects.getAdapter().getCount());
        Set<String> seen = new HashSet<>();
        // Position 0 is the no-effect entry; the loop covers the other 17.
        for (int position = 1; position < 18; position++) {
            effects.performItemClick(null, position, position);
            // Matrices are compared as strings, so 17 distinct strings mean no two effects set the
            // same matrix.
            seen.add(java.util.Arrays.toString(filter()));
        }
        assertEquals(17, seen.size());
        effects.performItemClick(null, 0, 0);
        assertNull(picture.getColorFilter());
    }

    @Test
    public void brightnessPanelOpensFiltersAndCloses() {
        click(R.id.iv_brightness);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_brightness).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), ((TextView) activity.findViewById(R.id.tv2)).getCurrentTextColor());
        ((SeekBar) activity.findViewById(R.id.seek_bright)).setProgress(200);
        // Brightness shows as an offset only: at progress 200, 75 is added to each red value.
        assertEquals(75, filter()[4], 0.001f);
        click(R.id.done_bright);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_brightness).getVisibility());
    }

    @Test
    public void contrastPanelOpensFiltersAndGivesWayToOtherPanels() {
        click(R.id.iv_brightness);
        // Opening one panel closes the one already open.
        click(R.id.iv_contrast);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_cont).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_brightness).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seek_cont)).setProgress(50);
        // Contrast both scales and shifts: at progress 50, red is multiplied by 3 and 255 is taken
        // off.
        assertEquals(3, filter()[0], 0.001f);
        assertEquals(-255, filter()[4], 0.001f);
        click(R.id.close_cont);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_cont).getVisibility());

        click(R.id.iv_contrast);
        click(R.id.iv_frame);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_cont).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_frame).getVisibility());
    }

    @Test
    public void typedTextWithItsFontAndColourBecomesASticker() {
        click(R.id.iv_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // afltext previews the typed text with the style the buttons below choose.
        TextView preview = dialog.findViewById(R.id.afltext);
        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());

        RecyclerView row = dialog.findViewById(R.id.rvtext);
        android.graphics.Typeface before = preview.getTypeface();
        // The font and colour buttons fill the same RecyclerView, first with 2 fonts, then with
        // colours.
        dialog.findViewById(R.id.ivchangefont).performClick();
        // Idling lets the RecyclerView lay out its new items; before a layout pass
        // findViewHolderForAdapterPosition gives null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, row.getAdapter().getItemCount());
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Typefaces are compared by reference, so the pick must set a different Typeface object.
        assertFalse(before == preview.getTypeface());
        dialog.findViewById(R.id.ivchangecolor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Color.parseColor("#e60012"), preview.getCurrentTextColor());
        dialog.findViewById(R.id.ivcircle).performClick();
        assertEquals(1.6f, preview.getShadowRadius(), 0.001f);
        dialog.findViewById(R.id.ivalign).performClick();
        // Only the horizontal part of the gravity is compared, so any vertical setting does not
        // matter.
        assertEquals(Gravity.LEFT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        ViewGroup frame = activity.findViewById(R.id.main_frm);
        // The count before done is kept so the new sticker can be found as the next child,
        // whatever main_frm already holds.
        int children = frame.getChildCount();
        dialog.findViewById(R.id.done).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(children + 1, frame.getChildCount());
        assertTrue(frame.getChildAt(children) instanceof StickerView);
    }

    @Test
    public void emptyTextAddsNothing() {
        click(R.id.iv_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup frame = activity.findViewById(R.id.main_frm);
        int children = frame.getChildCount();
        dialog.findViewById(R.id.done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertEquals(children, frame.getChildCount());
        // With empty text the dialog stays open so text can still be typed.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void saveWritesTheJpegThenShowsSharesAndGoesHome() {
        // Running AsyncTask work on the calling thread makes the save finish within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(R.id.iv_save);
        // urlForShareImage is the static path the save sets; it is read here to find the file.
        File saved = new File(ImgEditActivity.urlForShareImage);
        assertEquals(new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name), saved.getParentFile());
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // 720 by 480 is the 300 by 200 picture scaled by 2.4, keeping its 3:2 shape; the height
        // may be one pixel off through rounding.
        assertEquals(720, jpeg.getWidth());
        assertEquals(480, jpeg.getHeight(), 1);
        int centre = jpeg.getPixel(360, 240);
        // JPEG is lossy, so the centre is checked as nearly red rather than exactly red.
        assertTrue(Color.red(centre) > 240 && Color.green(centre) < 16 && Color.blue(centre) < 16);
        // The first broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        ShadowActivity.IntentForResult show = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(112, show.requestCode);
        // The save screen is built from the intent this screen started, so it shows the file just
        // written.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, show.intent).setup().get();
        assertTrue(((ImageView) save.findViewById(R.id.iv_saved)).getDrawable() != null);
        save.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser, which wraps the ACTION_SEND in EXTRA_INTENT.
        Intent send = shadowOf(save).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through a content Uri, not a file Uri, with the file name as its last
        // segment.
        assertEquals("content", stream.getScheme());
        assertEquals(saved.getName(), stream.getLastPathSegment());

        save.findViewById(R.id.btn_home).performClick();
        assertTrue(save.isFinishing());
        // Home finishes the save screen with a result; passing it back here makes the edit screen
        // finish too.
        shadowOf(activity).receiveResult(show.intent, shadowOf(save).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A plain file where the save folder should be leaves no folder to write into, so the JPEG
        // cannot be written.
        new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name).createNewFile();
        click(R.id.iv_save);
        assertEquals("Image not saved, Try Again!", ShadowToast.getTextOfLatestToast());
        // null means neither the save screen nor any other activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
