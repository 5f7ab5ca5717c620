/*
 * Photo editing screen that takes the bitmap held in Util.bitmap, shows it in iv_img inside
 * main_frm, and lets the user lay a frame drawable, image stickers, text stickers, color effects
 * and brightness or contrast filters over it. onCreate binds every view through bindView, and each
 * toolbar tap arrives in onClick, which tints one icon and label pair, clears the sticker edit
 * border and toggles one bottom panel, using openBottomBar to hide the others. Stickers share
 * mStickers for stacking order and mCurrentView for the sticker in edit mode, and
 * onTouch.removeBorder takes that sticker out of edit mode before a tool switch or a save. Saving
 * runs SaveImageTask, which snapshots main_frm on the UI thread, crops away transparent edges,
 * writes a JPEG through saveImage and opens SaveActivity. An OK result from that screen, or from
 * REQ_SHARE, finishes this activity with RESULT_OK.
 */
package com.solrodor.multiplephotoblender.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.multiplephotoblender.Interface.OnTouch;
import com.solrodor.multiplephotoblender.R;
import com.solrodor.multiplephotoblender.adapter.ColorAdapter;
import com.solrodor.multiplephotoblender.adapter.EffectAdapter;
import com.solrodor.multiplephotoblender.adapter.FontAdapter;
import com.solrodor.multiplephotoblender.adapter.StickerAdapter;
import com.solrodor.multiplephotoblender.adapter.ThemeAdapter;
import com.solrodor.multiplephotoblender.adsplashexit.activity.SaveActivity;
import com.solrodor.multiplephotoblender.model.Frame;
import com.solrodor.multiplephotoblender.other.Glob;
import com.solrodor.multiplephotoblender.util.Util;
import com.solrodor.multiplephotoblender.view.Effects;
import com.solrodor.multiplephotoblender.view.HorizontalListView;
import com.solrodor.multiplephotoblender.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

public class ImgEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult handles in the same case as 112, the code SaveActivity is
     * started with: both pass RESULT_OK back and close this screen.
     */
    private static final int REQ_SHARE = 1;
    /**
     * Request code whose OK result replaces editingBitmap with the picture at the returned URI and
     * shows it in iv_img.
     */
    private static final int RE_GALLERY = 2;
    /**
     * Photo being edited, taken from Util.bitmap in onCreate; its pixel width also sets the width
     * of fl_sticker each time an image sticker is added.
     */
    Bitmap editingBitmap;
    /**
     * Sticker now in edit mode, or null before the first sticker exists, which is why removeBorder
     * and setCurrentEdit check for null before using it.
     */
    private StickerView mCurrentView;
    private Dialog dialog;
    private Bitmap editingBitmapbright;
    private Bitmap editingBitmapcont;
    private LinearLayout ll_bottom;
    private LinearLayout ll_cont;
    private LinearLayout ll_frame, ll_sticker, ll_brightness, ll_effect;
    private LinearLayout iv_frame, iv_effect;
    /**
     * Hex color strings handed to ColorAdapter; the one picked is passed to Color.parseColor in
     * loadSampleText, so each entry must be in a form parseColor accepts or it throws
     * IllegalArgumentException.
     */
    private String[] listColor = {"#ffffff", "#000000", "#e60012", "#499157"
            , "#f44444", "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2",
            "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
    /**
     * Asset paths filled by loadFont; each entry gets the "fonts/" prefix so
     * Typeface.createFromAsset can open it directly.
     */
    private String[] listfont;
    /**
     * Set in onPreExecute to the snapshot of main_frm and then replaced in doInBackground by the
     * cropped copy that is written to disk.
     */
    public static Bitmap finalBitmap;
    /**
     * The JPEG file chosen by the most recent saveImage call.
     */
    public static File file;
    private RelativeLayout main_frm;
    private FrameLayout fl_sticker;
    private SeekBar seek_cont, seek_bright;
    /**
     * Scratch bitmap and canvas that each loadBitmapFromView call overwrites; being static, they
     * hold only the latest rendering.
     */
    public static Bitmap viewBitmap;
    public static Canvas viewCanvas;
    private Animation anim_bottom_top;
    private StickerAdapter stickerAdapter;
    private ArrayList<Frame> themeList2;
    private ThemeAdapter themeAdapter;
    private ImageView iv_img, iv_frm;
    private HorizontalListView hlv_frame, hlv_sticker;
    private EditText edtext;
    private AutofitTextView afltext;
    private RecyclerView rvtext;
    private ImageView ivchangetext, ivchangefont, ivchangecolor, ivcircle, ivalign;
    /**
     * Color passed as the shadow color when the shadow toggle in the text dialog is used; it
     * starts as white.
     */
    private int currentBackgroundColor=Color.WHITE;
    private ImageView done, close, close_cont, done_cont, close_bright, done_bright;
    /**
     * The last non-empty color, font path and text given to loadSampleText.
     */
    private String colorsample;
    private String fontsample;
    private String textsample;
    /**
     * Cropped rendering of the text preview that becomes the bitmap of a new text sticker.
     */
    private Bitmap textBitmap;
    private HorizontalListView hlv_effect;
    private EffectAdapter effectAdapter;
    /**
     * 4x5 color matrix that starts as identity; setBrightness rewrites only the red, green and
     * blue offsets at indices 4, 9 and 14, so each brightness change replaces the earlier offset
     * instead of adding to it.
     */
    public float[] mainMatrix= new float []{
        1, 0, 0, 0, 0,
        0, 1, 0, 0, 0,
        0, 0, 1, 0, 0,
        0, 0, 0, 1, 0
    };

    /**
     * One thumbnail id per effect item; every entry is the same drawable, so only the count
     * matters, and each setEffectList call appends 18 more.
     */
    private ArrayList<Integer> effectList = new ArrayList<>();
    /**
     * Sticker drawable ids whose list index matches the position the sticker strip reports on a
     * click.
     */
    private ArrayList<Integer> stickerList1 = new ArrayList<>();
    /**
     * Both image stickers in fl_sticker and text stickers in main_frm, in stacking order; onTop
     * moves a sticker to the end and delete removes it.
     */
    private ArrayList<View> mStickers = new ArrayList<>();
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * Icon and label of each toolbar button; onClick tints the pair for the chosen tool with
     * colorAccent and the rest with whitePure: 2 brightness, 3 text, 4 sticker, 5 contrast, 6
     * frame, 7 effect.
     */
    private ImageView iv2, iv3, iv4, iv5, iv6, iv7;
    private TextView tv2, tv3, tv4, tv5, tv6, tv7;
    public static String urlForShareImage;

    /**
     * Each call starts a new SaveImageTask, so two quick taps start two saves.
     */
    private void Create_save_image() {
        new SaveImageTask().execute();
    }

    /**
     * Builds a StickerView from the drawable and wires its callbacks. It then gives fl_sticker the
     * bitmap width and the iv_img height, centered in its parent, so image stickers sit over the
     * photo area. Finally it adds the sticker and makes it current, so the new sticker opens in
     * edit mode.
     */
    private void addStickerView(int drawable) {

        final StickerView sticker = new StickerView(this);
        sticker.setImageResource(drawable);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing from both the list and the layout keeps mStickers matching what is on
                // screen.
                mStickers.remove(sticker);
                fl_sticker.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Moves edit mode from the previous sticker to the one touched, so one sticker
                // shows its border at a time.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mStickers; with [A, B, C], onTop(A) gives [B, C,
                // A], and a sticker already last returns early. Only the list is reordered here.
                int position = mStickers.indexOf(stickerView);
                if (position == mStickers.size() - 1) {
                    return;
                }
                mStickers.add(mStickers.remove(position));

            }

        });
        // Width comes from the bitmap's pixel width and height from the laid-out image view, so
        // iv_img must already be laid out when a sticker is added.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(editingBitmap.getWidth(), iv_img.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        fl_sticker.setLayoutParams(params);
        fl_sticker.addView(sticker);
        mStickers.add(sticker);
        setCurrentEdit(sticker);

    }

    /**
     * Binds the bottom panels and fills their strips. Each list builder runs before the adapter
     * that receives its list, because the adapters are given the list objects at construction.
     */
    private void bindBottom() {
        seek_bright = findViewById(R.id.seek_bright);
        seek_bright_change();
        ll_bottom = findViewById(R.id.ll_bottom);
        ll_brightness = findViewById(R.id.ll_brightness);
        iv_frm = findViewById(R.id.iv_frm);
        ll_frame = findViewById(R.id.ll_frame);
        // themeList2 is created here, so this call must come before ThemeAdapter is built from it.
        setArraylistForFrame();

        hlv_frame = findViewById(R.id.hlv_frame);
        themeAdapter = new ThemeAdapter(ImgEditActivity.this, themeList2);
        hlv_frame.setAdapter(themeAdapter);
        hlv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the chosen frame in iv_frm over the photo; FIT_XY stretches it to the full
                // overlay so the frame edges meet the view edges whatever its aspect ratio.
                int drawable = themeList2.get(position).getFrmId();
                iv_frm.setImageDrawable(getResources().getDrawable(drawable));
                iv_frm.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
        ll_sticker = findViewById(R.id.ll_sticker);
        hlv_sticker = findViewById(R.id.hlv_sticker);

        setArraylistForSticker1();
        stickerAdapter = new StickerAdapter(ImgEditActivity.this, stickerList1);
        hlv_sticker.setAdapter(stickerAdapter);

        hlv_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes stickerList1 directly, so the list and the adapter
                // must stay in the same order.
                addStickerView(stickerList1.get(i));
            }
        });

        ll_effect = findViewById(R.id.ll_effect);
        hlv_effect = findViewById(R.id.hlv_effect);
        // Needs hlv_effect bound first, since it sets that strip's adapter and click listener.
        setEffectList();


        ll_cont = findViewById(R.id.ll_cont);
        seek_cont = findViewById(R.id.seek_cont);
        seek_cont_Change();

        // These pairs are bound here so onClick and onBackPressed can retint them.
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);
        iv6 = findViewById(R.id.iv6);
        iv7 = findViewById(R.id.iv7);

        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);


    }

    /**
     * Binds the photo area: a tap on empty space in main_frm takes the current sticker out of edit
     * mode, and iv_img shows editingBitmap.
     */
    private void bindMiddle() {

        main_frm = findViewById(R.id.main_frm);
        main_frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTouch.removeBorder();
            }
        });
        iv_img = findViewById(R.id.iv_img);
        fl_sticker = findViewById(R.id.fl_sticker);
        iv_img.setImageBitmap(editingBitmap);
    }

    /**
     * Binds the middle and bottom areas, then registers this activity as the click listener for
     * the toolbar and the panel close and done buttons, all of which onClick handles by view id.
     */
    private void bindView() {
        bindMiddle();
        bindBottom();
        iv_frame = findViewById(R.id.iv_frame);
        iv_frame.setOnClickListener(this);
        close_cont = findViewById(R.id.close_cont);
        close_cont.setOnClickListener(this);
        done_cont = findViewById(R.id.done_cont);
        done_cont.setOnClickListener(this);
        close_bright = findViewById(R.id.close_bright);
        close_bright.setOnClickListener(this);
        done_bright = findViewById(R.id.done_bright);
        done_bright.setOnClickListener(this);
        iv_effect = findViewById(R.id.iv_effect);
        iv_effect.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
        findViewById(R.id.iv_text).setOnClickListener(this);
        findViewById(R.id.iv_sticker).setOnClickListener(this);
        findViewById(R.id.iv_brightness).setOnClickListener(this);
        findViewById(R.id.iv_contrast).setOnClickListener(this);


    }

    /**
     * Hides the soft keyboard only when some view has focus, since hiding needs that view's window
     * token.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap; the view must be
     * laid out, because createBitmap throws IllegalArgumentException for a zero width or height.
     */
    private Bitmap getMainFrameBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Static helper that renders any view to a bitmap and also stores the bitmap and canvas in the
     * static fields.
     */
    public static Bitmap loadBitmapFromView(View v) {
        // A view never measured, such as the fresh ImageView built for text, has height 0, so it
        // is measured and laid out at the origin first to give draw a size; a laid-out view keeps
        // its current bounds.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        } else {
            viewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        }
        v.draw(viewCanvas);
        return viewBitmap;
    }


    /**
     * Lists the asset folder "fonts" and shows the files in rvtext. On IOException listfont keeps
     * its earlier value, which is null on the first call, and then no adapter is set. A font tap
     * passes the asset path as the font argument of loadSampleText.
     */
    private void loadFont() {

        try {
            listfont = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listfont != null) {
            // listfont is read afresh from the assets on each call, so the prefix is added once
            // per entry.
            for (int i = 0; i < listfont.length; i++) {
                listfont[i] = "fonts/" + listfont[i];
            }

            FontAdapter adapter = new FontAdapter(listfont, ImgEditActivity.this);
            rvtext.setAdapter(adapter);

            adapter.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, String s) {
                    loadSampleText("", s, "");
                }
            });
        }

    }

    /**
     * An empty string means "leave unchanged" for each argument, so callers pass only the one they
     * change: loadSampleText("#000000", "", "") only recolors the preview. Arguments must not be
     * null, since equals is called on them.
     */
    private void loadSampleText(String colorsample, String fontsample, String textsample) {
        if (!textsample.equals("")) {
            afltext.setText(textsample);
            edtext.setText(textsample);
            this.textsample = textsample;
        }
        if (!colorsample.equals("")) {
            afltext.setTextColor(Color.parseColor(colorsample));
            this.colorsample = colorsample;
        }
        if (!fontsample.equals("")) {
            afltext.setTypeface(Typeface.createFromAsset(getAssets(), fontsample));
            this.fontsample = fontsample;
        }

    }


    /**
     * Shows the bottom bar and hides the brightness, contrast, frame, sticker and effect panels, so
     * the caller can open exactly one of them.
     */
    private void openBottomBar() {
        ll_bottom.setVisibility(View.VISIBLE);
        ll_brightness.setVisibility(View.GONE);
        ll_cont.setVisibility(View.GONE);
        ll_frame.setVisibility(View.GONE);
        ll_sticker.setVisibility(View.GONE);
        ll_effect.setVisibility(View.GONE);
    }


    /**
     * Writes the bitmap to the external storage root, in the folder Glob.Edit_Folder_name, as
     * <yyyyMMdd_HHmmss>.jpeg. Two saves within the same second get the same name. Returns false
     * when the file could not be written.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        // Builds the target folder under the external storage root; if mkdirs fails, the
        // FileOutputStream below throws and the method returns false.
        File myDir = Environment.getExternalStorageDirectory();
        File root = new File(myDir.getAbsolutePath() + "/" + Glob.Edit_Folder_name);
        root.mkdirs();
        // The name has second precision, so a second save in the same second writes to the same
        // file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = timeStamp + ".jpeg";

        file = new File(root, fname);
        file.renameTo(file);

        String path = "file://" + myDir.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + fname;
        urlForShareImage = myDir.getAbsolutePath() + "/" + Glob.Edit_Folder_name + "/" + fname;
        Log.d("cache uri=", path);
        // try-with-resources closes the stream on every path. JPEG at quality 100 has no alpha
        // channel, so transparent pixels are stored without transparency. The media scanner
        // broadcast makes the gallery list the new file. Any exception in this block makes the
        // method return false.
        try (OutputStream fOut = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Applies brightness on every progress change while dragging; fromUser is not checked, so a
     * progress set from code also changes the image.
     */
    private void seek_bright_change() {
        seek_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's progress is shifted by 130 before it becomes a brightness level.
                // setBrightness then subtracts 255, so progress 125 gives an offset of 0 and
                // progress 0 gives -125.
                setBrightness(iv_img, progress + 130);
                }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                }
        });
    }

    /**
     * Applies contrast on every progress change, whether it comes from the user or from code.
     */
    private void seek_cont_Change() {
        seek_cont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress / 25 is integer division, so the level moves in whole steps: progress
                // 0-24 gives 0, 25-49 gives 1, 50-74 gives 2.
                setContrast(iv_img, progress / 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds a new list on each call; every Frame is given the same drawable twice, and only
     * getFrmId is read in this class.
     */
    private void setArraylistForFrame() {
        themeList2 = new ArrayList<Frame>();
        themeList2.add(new Frame(R.drawable.frame1, R.drawable.frame1));
        themeList2.add(new Frame(R.drawable.frame2, R.drawable.frame2));
        themeList2.add(new Frame(R.drawable.frame3, R.drawable.frame3));
        themeList2.add(new Frame(R.drawable.frame4, R.drawable.frame4));
        themeList2.add(new Frame(R.drawable.frame5, R.drawable.frame5));
        themeList2.add(new Frame(R.drawable.frame6, R.drawable.frame6));
        themeList2.add(new Frame(R.drawable.frame7, R.drawable.frame7));
        themeList2.add(new Frame(R.drawable.frame8, R.drawable.frame8));
        themeList2.add(new Frame(R.drawable.frame9, R.drawable.frame9));
        themeList2.add(new Frame(R.drawable.frame10, R.drawable.frame10));
        themeList2.add(new Frame(R.drawable.frame11, R.drawable.frame11));
        themeList2.add(new Frame(R.drawable.frame12, R.drawable.frame12));
        themeList2.add(new Frame(R.drawable.frame13, R.drawable.frame13));
        themeList2.add(new Frame(R.drawable.frame14, R.drawable.frame14));
        themeList2.add(new Frame(R.drawable.frame15, R.drawable.frame15));
        themeList2.add(new Frame(R.drawable.frame16, R.drawable.frame16));
        themeList2.add(new Frame(R.drawable.frame17, R.drawable.frame17));
        themeList2.add(new Frame(R.drawable.frame18, R.drawable.frame18));
        themeList2.add(new Frame(R.drawable.frame19, R.drawable.frame19));
        themeList2.add(new Frame(R.drawable.frame20, R.drawable.frame20));
    }


    /**
     * Clears the list first so a repeated call does not duplicate entries.
     */
    private void setArraylistForSticker1() {
        stickerList1.clear();
        stickerList1.add(R.drawable.sticker_01);
        stickerList1.add(R.drawable.sticker_02);
        stickerList1.add(R.drawable.sticker_03);
        stickerList1.add(R.drawable.sticker_04);
        stickerList1.add(R.drawable.sticker_05);
        stickerList1.add(R.drawable.sticker_06);
        stickerList1.add(R.drawable.sticker_07);
        stickerList1.add(R.drawable.sticker_08);
        stickerList1.add(R.drawable.sticker_09);
        stickerList1.add(R.drawable.sticker_10);
        stickerList1.add(R.drawable.sticker_11);
        stickerList1.add(R.drawable.sticker_12);
        stickerList1.add(R.drawable.sticker_13);
        stickerList1.add(R.drawable.sticker_14);
        stickerList1.add(R.drawable.sticker_15);
        stickerList1.add(R.drawable.sticker_16);
        stickerList1.add(R.drawable.sticker_17);
        stickerList1.add(R.drawable.sticker_18);
        stickerList1.add(R.drawable.sticker_19);
        stickerList1.add(R.drawable.sticker_20);
    }


    /**
     * Non-OK results are ignored. For RE_GALLERY, if getBitmap throws, editingBitmap stays null
     * and iv_img is cleared. For REQ_SHARE and 112, the OK result is passed back and this screen
     * closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case RE_GALLERY:
                    editingBitmap = null;
                    Uri selectedImage = data.getData();
                    try {
                        editingBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    iv_img.setImageBitmap(editingBitmap);
                    break;

                case REQ_SHARE:
                case 112:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Back closes any open panel and resets every toolbar tint instead of leaving; only when no
     * panel is open does it leave the screen. ll_bottom itself stays visible.
     */
    @Override
    public void onBackPressed() {
        if (ll_frame.getVisibility() == View.VISIBLE || ll_brightness.getVisibility() == View.VISIBLE ||
                ll_cont.getVisibility() == View.VISIBLE || ll_sticker.getVisibility() == View.VISIBLE ||
                ll_effect.getVisibility() == View.VISIBLE) {
            ll_brightness.setVisibility(View.GONE);
            ll_cont.setVisibility(View.GONE);
            ll_sticker.setVisibility(View.GONE);
            ll_frame.setVisibility(View.GONE);
            ll_effect.setVisibility(View.GONE);
            iv2.setColorFilter(getResources().getColor(R.color.whitePure));
            tv2.setTextColor(getResources().getColor(R.color.whitePure));
            iv3.setColorFilter(getResources().getColor(R.color.whitePure));
            tv3.setTextColor(getResources().getColor(R.color.whitePure));
            iv4.setColorFilter(getResources().getColor(R.color.whitePure));
            tv4.setTextColor(getResources().getColor(R.color.whitePure));
            iv5.setColorFilter(getResources().getColor(R.color.whitePure));
            tv5.setTextColor(getResources().getColor(R.color.whitePure));
            iv6.setColorFilter(getResources().getColor(R.color.whitePure));
            tv6.setTextColor(getResources().getColor(R.color.whitePure));
            iv7.setColorFilter(getResources().getColor(R.color.whitePure));
            tv7.setTextColor(getResources().getColor(R.color.whitePure));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each tool case tints its own icon and label pair, clears the sticker border, then toggles
     * its panel: an open panel is hidden, otherwise openBottomBar hides the others and this one is
     * shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // The border is removed before the snapshot in onPreExecute, so the sticker edit frame
            // does not appear in the saved image.
            case R.id.iv_save:
                onTouch.removeBorder();
                ll_bottom.clearAnimation();
                ll_bottom.setVisibility(View.GONE);
                ll_sticker.setVisibility(View.GONE);
                ll_frame.setVisibility(View.GONE);
                ll_brightness.setVisibility(View.GONE);
                Create_save_image();
                break;
            // Hides the bottom bar and opens a new text dialog each time.
            case R.id.iv_text:
                iv2.setColorFilter(getResources().getColor(R.color.whitePure));
                tv2.setTextColor(getResources().getColor(R.color.whitePure));
                iv3.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv3.setTextColor(getResources().getColor(R.color.colorAccent));
                iv4.setColorFilter(getResources().getColor(R.color.whitePure));
                tv4.setTextColor(getResources().getColor(R.color.whitePure));
                iv5.setColorFilter(getResources().getColor(R.color.whitePure));
                tv5.setTextColor(getResources().getColor(R.color.whitePure));
                iv6.setColorFilter(getResources().getColor(R.color.whitePure));
                tv6.setTextColor(getResources().getColor(R.color.whitePure));
                iv7.setColorFilter(getResources().getColor(R.color.whitePure));
                tv7.setTextColor(getResources().getColor(R.color.whitePure));
                onTouch.removeBorder();
                ll_bottom.setVisibility(View.GONE);
                textDialog();
                break;
            case R.id.iv_frame:
                iv2.setColorFilter(getResources().getColor(R.color.whitePure));
                tv2.setTextColor(getResources().getColor(R.color.whitePure));
                iv3.setColorFilter(getResources().getColor(R.color.whitePure));
                tv3.setTextColor(getResources().getColor(R.color.whitePure));
                iv4.setColorFilter(getResources().getColor(R.color.whitePure));
                tv4.setTextColor(getResources().getColor(R.color.whitePure));
                iv5.setColorFilter(getResources().getColor(R.color.whitePure));
                tv5.setTextColor(getResources().getColor(R.color.whitePure));
                iv6.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv6.setTextColor(getResources().getColor(R.color.colorAccent));
                iv7.setColorFilter(getResources().getColor(R.color.whitePure));
                tv7.setTextColor(getResources().getColor(R.color.whitePure));
                onTouch.removeBorder();
                if (ll_frame.getVisibility() == View.VISIBLE) {
                    ll_frame.setVisibility(View.GONE);
                } else {
                    openBottomBar();
                    ll_frame.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.iv_sticker:
                iv2.setColorFilter(getResources().getColor(R.color.whitePure));
                tv2.setTextColor(getResources().getColor(R.color.whitePure));
                iv3.setColorFilter(getResources().getColor(R.color.whitePure));
                tv3.setTextColor(getResources().getColor(R.color.whitePure));
                iv4.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv4.setTextColor(getResources().getColor(R.color.colorAccent));
                iv5.setColorFilter(getResources().getColor(R.color.whitePure));
                tv5.setTextColor(getResources().getColor(R.color.whitePure));
                iv6.setColorFilter(getResources().getColor(R.color.whitePure));
                tv6.setTextColor(getResources().getColor(R.color.whitePure));
                iv7.setColorFilter(getResources().getColor(R.color.whitePure));
                tv7.setTextColor(getResources().getColor(R.color.whitePure));
                onTouch.removeBorder();
                // After the toggle, the contrast, brightness and frame panels are hidden as well,
                // in both branches.
                if (ll_sticker.getVisibility() == View.VISIBLE) {
                    ll_sticker.setVisibility(View.GONE);
                } else {
                    openBottomBar();
                    ll_sticker.setVisibility(View.VISIBLE);
                }
                ll_cont.setVisibility(View.GONE);
                ll_brightness.setVisibility(View.GONE);
                ll_frame.setVisibility(View.GONE);
                break;
            case R.id.iv_effect:
                iv2.setColorFilter(getResources().getColor(R.color.whitePure));
                tv2.setTextColor(getResources().getColor(R.color.whitePure));
                iv3.setColorFilter(getResources().getColor(R.color.whitePure));
                tv3.setTextColor(getResources().getColor(R.color.whitePure));
                iv4.setColorFilter(getResources().getColor(R.color.whitePure));
                tv4.setTextColor(getResources().getColor(R.color.whitePure));
                iv5.setColorFilter(getResources().getColor(R.color.whitePure));
                tv5.setTextColor(getResources().getColor(R.color.whitePure));
                iv6.setColorFilter(getResources().getColor(R.color.whitePure));
                tv6.setTextColor(getResources().getColor(R.color.whitePure));
                iv7.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv7.setTextColor(getResources().getColor(R.color.colorAccent));
                onTouch.removeBorder();
                if (ll_effect.getVisibility() == View.VISIBLE) {
                    ll_effect.setVisibility(View.GONE);
                } else {
                    openBottomBar();
                    ll_effect.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_brightness:
                iv2.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv2.setTextColor(getResources().getColor(R.color.colorAccent));
                iv3.setColorFilter(getResources().getColor(R.color.whitePure));
                tv3.setTextColor(getResources().getColor(R.color.whitePure));
                iv4.setColorFilter(getResources().getColor(R.color.whitePure));
                tv4.setTextColor(getResources().getColor(R.color.whitePure));
                iv5.setColorFilter(getResources().getColor(R.color.whitePure));
                tv5.setTextColor(getResources().getColor(R.color.whitePure));
                iv6.setColorFilter(getResources().getColor(R.color.whitePure));
                tv6.setTextColor(getResources().getColor(R.color.whitePure));
                iv7.setColorFilter(getResources().getColor(R.color.whitePure));
                tv7.setTextColor(getResources().getColor(R.color.whitePure));
                onTouch.removeBorder();
                if (ll_brightness.getVisibility() == View.VISIBLE) {
                    ll_brightness.setVisibility(View.GONE);
                } else {
                    openBottomBar();
                    ll_brightness.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_contrast:
                iv2.setColorFilter(getResources().getColor(R.color.whitePure));
                tv2.setTextColor(getResources().getColor(R.color.whitePure));
                iv3.setColorFilter(getResources().getColor(R.color.whitePure));
                tv3.setTextColor(getResources().getColor(R.color.whitePure));
                iv4.setColorFilter(getResources().getColor(R.color.whitePure));
                tv4.setTextColor(getResources().getColor(R.color.whitePure));
                iv5.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv5.setTextColor(getResources().getColor(R.color.colorAccent));
                iv6.setColorFilter(getResources().getColor(R.color.whitePure));
                tv6.setTextColor(getResources().getColor(R.color.whitePure));
                iv7.setColorFilter(getResources().getColor(R.color.whitePure));
                tv7.setTextColor(getResources().getColor(R.color.whitePure));
                onTouch.removeBorder();
                if (ll_cont.getVisibility() == View.VISIBLE) {
                    ll_cont.setVisibility(View.GONE);
                } else {
                    openBottomBar();
                    ll_cont.setVisibility(View.VISIBLE);
                }
                break;
            // Close and done both just hide the panel; the filter set while dragging stays on
            // iv_img.
            case R.id.close_bright:
            case R.id.done_bright:
                ll_brightness.setVisibility(View.GONE);
                break;
            case R.id.close_cont:
            case R.id.done_cont:
                // As with brightness, closing keeps the contrast filter already applied.
                ll_cont.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before bindView, because findViewById needs the inflated
        // layout.
        setContentView(R.layout.activity_image_edit);

        // The previous screen must put the photo in Util.bitmap before this activity starts;
        // bindMiddle shows it at once.
        editingBitmap = Util.bitmap;
        bindView();
    }

    /**
     * Takes the current sticker, if any, out of edit mode; used before tool switches and before
     * the save snapshot.
     */
    OnTouch onTouch = new OnTouch() {

        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    };

    /**
     * Fills the effect strip and maps each position to an Effects method through the ladder below,
     * not by the number in the method name: position 3 calls applyEffect22, 8 calls applyEffect21,
     * 11 calls applyEffect20 and 13 calls applyEffect19.
     */
    private void setEffectList() {
        for (int i = 0; i < 18; i++) {
            effectList.add(R.drawable.effect_thumb);
        }
        effectAdapter = new EffectAdapter(this, effectList);
        hlv_effect.setAdapter(effectAdapter);
        hlv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is told the new selection and redrawn so the highlight moves to the
                // tapped item.
                effectAdapter.selectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                if (position == 0) {
                    Effects.applyEffectNone(iv_img);
                } else if (position == 1) {
                    Effects.applyEffect1(iv_img);
                } else if (position == 2) {
                    Effects.applyEffect2(iv_img);
                } else if (position == 3) {
                    Effects.applyEffect22(iv_img);
                } else if (position == 4) {
                    Effects.applyEffect4(iv_img);
                } else if (position == 5) {
                    Effects.applyEffect5(iv_img);
                } else if (position == 6) {
                    Effects.applyEffect6(iv_img);
                } else if (position == 7) {
                    Effects.applyEffect7(iv_img);
                } else if (position == 8) {
                    Effects.applyEffect21(iv_img);
                } else if (position == 9) {
                    Effects.applyEffect9(iv_img);
                } else if (position == 10) {
                    Effects.applyEffect10(iv_img);
                } else if (position == 11) {
                    Effects.applyEffect20(iv_img);
                } else if (position == 12) {
                    Effects.applyEffect12(iv_img);
                } else if (position == 13) {
                    Effects.applyEffect19(iv_img);
                } else if (position == 14) {
                    Effects.applyEffect14(iv_img);
                } else if (position == 15) {
                    Effects.applyEffect15(iv_img);
                } else if (position == 16) {
                    Effects.applyEffect16(iv_img);
                } else if (position == 17) {
                    Effects.applyEffect17(iv_img);
                } else if (position == 18) {
                    Effects.applyEffect18(iv_img);
                }
            }
        });
    }


    /**
     * Turns off edit mode on the previous sticker, then makes the given one current and editable.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Same steps as setCurrentEdit, used for text stickers.
     */
    private void setCurrentEditForText(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }


    /**
     * Builds a new dialog on each call and rebinds edtext, afltext and rvtext to its views, so
     * loadSampleText and loadFont always act on the latest dialog. Text typed in edtext is
     * mirrored into the afltext preview, whose rendering becomes a sticker on done.
     */
    private void textDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        edtext = dialog.findViewById(R.id.edtext);
        afltext = dialog.findViewById(R.id.afltext);
        // The editing field always uses this bundled font; the preview font changes only through
        // loadSampleText.
        edtext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        edtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afltext.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        rvtext = dialog.findViewById(R.id.rvtext);
        ivchangetext = dialog.findViewById(R.id.ivchangetext);
        // Brings the keyboard back up for edtext after a font or color pick has closed it.
        ivchangetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        ivchangefont = dialog.findViewById(R.id.ivchangefont);
        ivchangefont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed so the horizontal font strip in rvtext is not covered.
                closeKeyboard();
                rvtext.setVisibility(View.VISIBLE);
                rvtext.setLayoutManager(new LinearLayoutManager(ImgEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                loadFont();
            }
        });
        ivchangecolor = dialog.findViewById(R.id.ivchangecolor);
        ivchangecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeKeyboard();
                // rvtext is shared: the color adapter replaces the font adapter in the same list.
                rvtext.setLayoutManager(new LinearLayoutManager(ImgEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter adapter = new ColorAdapter(listColor, ImgEditActivity.this);
                rvtext.setAdapter(adapter);
                adapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, String color) {
                        loadSampleText(color, "", "");
                    }
                });
            }
        });
        ivcircle = dialog.findViewById(R.id.ivcircle);
        // The tag toggles between 0 and 1: 1 draws a shadow with radius 1.6 offset by 4,4, and 0
        // passes radius 0, which removes the shadow layer.
        ivcircle.setTag(0);
        ivcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View container) {
                if (ivcircle.getTag().equals(0)) {
                    ivcircle.setImageResource(R.drawable.iccirclepressed);
                    ivcircle.setTag(1);
                    afltext.setShadowLayer(1.6f, 4, 4, currentBackgroundColor);
                } else if (ivcircle.getTag().equals(1)) {
                    ivcircle.setTag(0);
                    ivcircle.setImageResource(R.drawable.iccircle);
                    afltext.setShadowLayer(0f, 0f, 0f, currentBackgroundColor);
               }
            }
        });
        ivalign = dialog.findViewById(R.id.ivalign);
        // The tag cycles 1, 2, 3, 1: left, right, then center, starting at 1 so the first tap
        // gives left.
        ivalign.setTag(1);
        ivalign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ivalign.getTag().equals(1)) {
                    afltext.setGravity(Gravity.LEFT);
                    ivalign.setImageResource(R.drawable.icalignleft);
                    ivalign.setTag(2);
                } else if (ivalign.getTag().equals(2)) {
                    afltext.setGravity(Gravity.RIGHT);
                    ivalign.setImageResource(R.drawable.icalignright);
                    ivalign.setTag(3);
                } else if (ivalign.getTag().equals(3)) {
                    afltext.setGravity(Gravity.CENTER);
                    ivalign.setImageResource(R.drawable.iccentertextalignment);
                    ivalign.setTag(1);
                }
            }
        });
        close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        done = dialog.findViewById(R.id.done);
        // The drawing cache is turned on up front so buildDrawingCache in the done handler has a
        // cache to fill.
        afltext.setDrawingCacheEnabled(true);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                    // Empty text only shows a toast and leaves the dialog open. Otherwise the
                    // preview's drawing cache is wrapped in a fresh ImageView, rendered through
                    // the unmeasured path of loadBitmapFromView and cropped to its non-transparent
                    // bounds before it becomes a sticker.
                    if (!afltext.getText().toString().isEmpty()) {
                        ImageView iv = new ImageView(ImgEditActivity.this);
                        afltext.buildDrawingCache();
                        iv.setImageBitmap(afltext.getDrawingCache());
                        textBitmap = loadBitmapFromView(iv);
                        textBitmap = CropBitmapTransparency(textBitmap);
                        // The cache is switched off after use; the next dialog turns it on again
                        // when it is built.
                        afltext.setDrawingCacheEnabled(false);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtext.getWindowToken(), 0);
                        setResult(RESULT_OK);
                        dialog.dismiss();
                        final StickerView sticker = new StickerView(ImgEditActivity.this);
                        sticker.setBitmap(textBitmap);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        // Text stickers go into main_frm at full size, not into fl_sticker, so
                        // they are not limited to the photo bounds; their delete callback removes
                        // them from main_frm.
                        main_frm.addView(sticker, params);
                        mStickers.add(sticker);
                        sticker.setInEdit(true);
                        setCurrentEditForText(sticker);
                        sticker.setOperationListener(new StickerView.OperationListener() {
                            @Override
                            public void onDeleteClick() {
                                mStickers.remove(sticker);
                                main_frm.removeView(sticker);
                            }

                            @Override
                            public void onEdit(StickerView stickerView) {
                                // Moves edit mode from the previous sticker to the touched text
                                // sticker, as for image stickers.
                                mCurrentView.setInEdit(false);
                                mCurrentView = stickerView;
                                mCurrentView.setInEdit(true);
                            }

                            @Override
                            public void onTop(StickerView stickerView) {
                                // Same reordering as for image stickers: the touched sticker moves
                                // to the end of mStickers unless it is already last.
                                int position = mStickers.indexOf(stickerView);
                                if (position == mStickers.size() - 1) {
                                    return;
                                }
                                mStickers.add(mStickers.remove(position));

                            }
                        });
                    } else {
                        Toast.makeText(ImgEditActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog.show();
        // The window attributes are copied and set after show, with width and height set to match
        // parent, so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }


    // set ContrastLevel
    void setContrast(ImageView imageView, float contrastLevel) {
        // scale = level + 1 and offset oS = 0.5 * (1 - scale) * 255 keep mid-grey at 127.5 fixed.
        // For level 1: scale 2 and oS -127.5, so channel 200 becomes 272.5, clamped to 255, while
        // 127.5 stays 127.5. Level 0 gives the identity.
        float scale = contrastLevel + 1f;
        float oS = 0.5f * (-scale + 1f) * 255.0f;
        float[] array = { scale, 0, 0, 0, oS,
                        0, scale, 0, 0, oS,
                        0, 0, scale, 0, oS,
                        0, 0, 0, 1f, 0, };
        ColorMatrix cm = new ColorMatrix(array);

        // An ImageView holds one color filter, so this replaces a brightness filter set earlier,
        // and setBrightness later replaces this one.
        imageView.setColorFilter(new ColorMatrixColorFilter(cm));
        }

    // set Brightness (seek bar change)
    private void setBrightness(ImageView imageView, int level) {
        // The offset level - 255 is written into the red, green and blue translation column; level
        // 200 adds -55 to each channel. The alpha row is left as identity.
        mainMatrix[4]=(level-255);
        mainMatrix[9]=(level-255);
        mainMatrix[14]=(level-255);
        ColorMatrixColorFilter matrixA= new ColorMatrixColorFilter(mainMatrix);
        // The filter is always set on iv_img, and it replaces any contrast filter already there.
        iv_img.setColorFilter(matrixA);
    }


    /**
     * Save pipeline: main_frm is rendered, a progress dialog is shown, the render is cropped to its
     * non-transparent area, the result is written as JPEG, and then SaveActivity opens with
     * request code 112, or a message shows when the write failed.
     */
    private class SaveImageTask extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            // The crop runs off the UI thread because it reads every pixel of the snapshot.
            finalBitmap = CropBitmapTransparency(finalBitmap);
            // Returns the saved path on success and null on failure, which onPostExecute uses to
            // choose between the toast and SaveActivity.
            return saveImage(finalBitmap) ? urlForShareImage : null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s == null) {
                Toast.makeText(ImgEditActivity.this, "Image not saved, Try Again!", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent in1 = new Intent(ImgEditActivity.this, SaveActivity.class);
            // Request code 112 matches the onActivityResult case that returns RESULT_OK and closes
            // this screen.
            startActivityForResult(in1, 112);
         }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // main_frm holds the photo, the frame overlay and the text stickers, so this snapshot
            // is what gets saved. Views are drawn on the UI thread, so it is taken here.
            finalBitmap = getMainFrameBitmap(main_frm);
            // The dialog is shown before doInBackground starts and stays until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(ImgEditActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }
    }

    /**
     * Finds the bounding box of all pixels with non-zero alpha by calling getPixel on every pixel,
     * so the cost grows with width times height. The minimums start at the size and the maximums
     * at -1, so any visible pixel moves them; with none, max stays below min and the method
     * returns null. For example, in a 10x10 bitmap whose only visible pixels are (2,3) and (5,7),
     * the crop starts at (2,3) and is 4x5.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The top byte of the ARGB int is alpha; masking with 255 drops the sign bits that
                // the arithmetic shift copies in for alpha values of 128 and above.
                int alfa = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alfa > 0)   // pixel is not 100% transparent
                {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY)) return null; // Bitmap is entirely transparent
        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

}
