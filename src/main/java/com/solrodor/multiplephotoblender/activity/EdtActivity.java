/*
 * Composes a blended photo: stickers made from picked images float in a frame layout above a
 * chosen background, and the whole frame is captured into a bitmap for the next editing step.
 * bindView wires every control in onCreate and adds the first sticker from Util.bitmap; the bottom
 * tabs switch between the background list, a new blend image and the opacity slider. A blend image
 * travels through a chain of activity results: gallery pick, crop, scale to the screen,
 * EraseActivity, and finally a new sticker. Util.bitmap is the hand-off slot for each of these
 * steps, and mCurrentView with the static imageId track which sticker is being edited.
 */
package com.solrodor.multiplephotoblender.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.multiplephotoblender.Interface.OnTouch;
import com.solrodor.multiplephotoblender.R;
import com.solrodor.multiplephotoblender.adapter.FrameAdapter;
import com.solrodor.multiplephotoblender.model.Frame;
import com.solrodor.multiplephotoblender.util.Util;
import com.solrodor.multiplephotoblender.view.HorizontalListView;
import com.solrodor.multiplephotoblender.view.StickerView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class EdtActivity extends Activity implements View.OnClickListener {
    /**
     * Public static flag set to true once a blend image has been picked and sent to cropping;
     * nothing in this class sets it back to false.
     */
    public static boolean flagglr = false;
    /**
     * Id of the sticker currently in edit mode, updated by setCurrentEdit and onEdit and matched
     * by the delete button.
     */
    public static int imageId;
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int PICK_BLEND_IMAGE_REQUEST = 111;
    Bitmap mCurrentBitmap;
    Random r;
    FrameLayout fl_sticker;
    private ImageView iv_back, iv_done,iv_delete,iv1,iv2,iv3, iv_backgroundimg;
    private LinearLayout ll_background ,ll_adjust,ll_gallery,ll_seekbar;
    private TextView txt1,txt2,txt3;
    private Bitmap bgbitmap, dynamicbitmap;
    /**
     * View ids of every sticker on screen, in insertion order; its size is what the delete button
     * checks.
     */
    private ArrayList<Integer> imagelist = new ArrayList<>();
    private ArrayList<Bitmap> imagelistbitmap = new ArrayList<>();
    private RelativeLayout frm_main, rel_img;
    private HorizontalListView hlv_frame;
    private ArrayList<Frame> framelist;
    private FrameAdapter frameAdapter;
    private ImageView imageView;
    private int randomNo;
    private SeekBar seek_opacity, seek_sideblur;
    /**
     * Last side-blur value taken from seek_sideblur, starting at 150; a progress of 0 is stored as
     * 1.
     */
    private int sbr = 150;
    /**
     * Sticker in edit mode; null until the first addStickerView call from bindView.
     */
    private StickerView mCurrentView;
    /**
     * The sticker views themselves, kept alongside imagelist and updated on the same add and
     * remove paths.
     */
    private ArrayList<View> mStickers = new ArrayList<>();

    /**
     * Shared by the background tap and the done button to take the current sticker out of edit
     * mode; it does nothing before any sticker exists.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null)
                mCurrentView.setInEdit(false);
        }
    };

    /**
     * Builds a sticker for the bitmap, registers its generated id in imagelist and the view in
     * mStickers, adds it to fl_sticker and makes it the one being edited. The listener closes over
     * this bitmap, so the duplicate action copies the image the sticker was created with.
     */
    private void addStickerView(final Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        // generateViewId gives each sticker a unique id so it can be found again by id in the
        // delete path.
        stickerView.setId(View.generateViewId());
        imagelist.add(stickerView.getId());
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mStickers.remove(stickerView);
                fl_sticker.removeView(stickerView);
                // The cast selects remove(Object); passing the int id would call remove(int index)
                // and remove the wrong entry or throw.
                imagelist.remove((Integer) stickerView.getId());
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                // Switches edit mode from the previous sticker to the one touched.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                imageId = stickerView1.getId();
                stickerView1.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView1) {
                // Duplicates the sticker: a new view with the same bitmap is added on top and
                // becomes the current one.
                addStickerView(bitmap);

            }
        });
        fl_sticker.addView(stickerView);
        mStickers.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Looks up every view, attaches the listeners and sets the starting state: background tab
     * highlighted, frame list open, side-blur bar hidden and one sticker made from Util.bitmap.
     */
    private void bindView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_done = findViewById(R.id.iv_done);
        iv_done.setOnClickListener(this);

        frm_main = findViewById(R.id.frm_main);
        // Tapping the frame outside a sticker leaves edit mode.
        frm_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouch.removeBorder();
            }
        });
        iv_backgroundimg = findViewById(R.id.iv_backgroundimg);

        fl_sticker = findViewById(R.id.fl_sticker);


        ll_background = findViewById(R.id.ll_background);
        ll_background.setOnClickListener(this);

        ll_gallery = findViewById(R.id.ll_gallery);
        ll_gallery.setOnClickListener(this);

        ll_adjust = findViewById(R.id.ll_adjust);
        ll_adjust.setOnClickListener(this);

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);
        // The background tab starts selected, matching the frame list shown below.
        iv1.setColorFilter(getResources().getColor(R.color.colorAccent));
        txt1.setTextColor(getResources().getColor(R.color.colorAccent));


        hlv_frame = findViewById(R.id.hlv_frame);
        hlv_frame.setVisibility(View.VISIBLE);
        setFrameArrayList();
        frameAdapter = new FrameAdapter(this, framelist);
        hlv_frame.setAdapter(frameAdapter);

        hlv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                frameAdapter.selectPosition(i);
                frameAdapter.notifyDataSetChanged();
                // Entry 0 is the gallery item, so picking it asks for a custom background; other
                // entries show that Frame's drawable directly.
                if (i == 0) {
                    openGallery();
                } else {
                    iv_backgroundimg.setImageDrawable(getResources().getDrawable(framelist.get(i).getFrmId()));
                }
            }
        });
        rel_img = findViewById(R.id.rel_img);

        // Util.bitmap must already hold an image when this screen opens; it becomes the first
        // sticker.
        addStickerView(Util.bitmap);

        ll_seekbar =  findViewById(R.id.ll_seekbar);
        seek_opacity = findViewById(R.id.seek_opacity);
        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Shifts the progress up by 30 so the sticker never goes fully transparent:
                // progress 0 gives alpha 0.3, progress 70 gives 1.0.
                float progress = (i + 30) / 100f;
                if (mCurrentView instanceof ImageView) {
                    mCurrentView.setAlpha(progress);
                    Log.e("op", "" + progress);
                }

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seek_sideblur = findViewById(R.id.seek_sideblur);
        seek_sideblur.setVisibility(View.GONE);
        seek_sideblur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mCurrentView instanceof ImageView) {
                    // Zero is replaced by 1 so the stored value stays positive: progress 0 stores
                    // "1" and sbr 1, progress 40 stores "40" and sbr 40.
                    if (i == 0) {
                        mCurrentView.setContentDescription("1");
                        sbr = 1;
                    } else {
                        mCurrentView.setContentDescription("" + i);
                        sbr = i;
                        Log.e("bo", "" + i);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        iv_delete = findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);


    }


    /**
     * Scales the bitmap so its longer side matches the corresponding screen side. On a 1080x1920
     * screen a 3000x4000 image takes the first branch: width 3000*1920/4000 = 1440, height 1920; a
     * 4000x3000 image gets width 1080 and height 3000*1080/4000 = 810. A square image uses the
     * second branch, and integer division truncates the computed side.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        int convertedWidth = screenWidth, convertedHeight = screenHeight;

        // Fit the longer side to the screen, keeping the aspect ratio
        if (bitmap.getHeight() > bitmap.getWidth()) {
            convertedWidth = bitmap.getWidth() * screenHeight / bitmap.getHeight();
        } else {
            convertedHeight = bitmap.getHeight() * screenWidth / bitmap.getWidth();
        }

        return Bitmap.createScaledBitmap(bitmap, convertedWidth, convertedHeight, false);
    }

    /**
     * Renders the layout and all its children into a new ARGB_8888 bitmap of the layout's size;
     * the layout must already be measured, since Bitmap.createBitmap rejects a zero width or
     * height.
     */
    private Bitmap getMainFrameBitmap(RelativeLayout relativeLayout) {

        Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        relativeLayout.draw(c);

        return bitmap;
    }

    /**
     * The picked image replaces the background; the result arrives under PICK_IMAGE_REQUEST.
     */
    private void openGallery() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);

    }


    /**
     * Picked image starts the crop, erase, add-sticker chain, handled under
     * PICK_BLEND_IMAGE_REQUEST.
     */
    private void openGalleryToBlend() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_BLEND_IMAGE_REQUEST);
    }


    /**
     * Moves edit mode to the given sticker, clearing it on the previous one first, and records the
     * new sticker's id in imageId.
     */
    private void setCurrentEdit(StickerView stickerView) {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        mCurrentView = stickerView;
        imageId = stickerView.getId();
        mCurrentView.setInEdit(true);
    }


    /**
     * Fills the frame list for the adapter; position 0 is the gallery entry handled specially in
     * the item click listener, so frames go after it.
     */
    private void setFrameArrayList() {
        framelist = new ArrayList<>();
        framelist.add(new Frame(R.drawable.ic_galleryim, R.drawable.ic_galleryim));
        framelist.add(new Frame(R.drawable.bs2, R.drawable.bg2));
        framelist.add(new Frame(R.drawable.bs1, R.drawable.bg1));
        framelist.add(new Frame(R.drawable.bs3, R.drawable.bg3));
        framelist.add(new Frame(R.drawable.bs4, R.drawable.bg4));
        framelist.add(new Frame(R.drawable.bs5, R.drawable.bg5));
        framelist.add(new Frame(R.drawable.bs6, R.drawable.bg6));
        framelist.add(new Frame(R.drawable.bs7, R.drawable.bg7));
        framelist.add(new Frame(R.drawable.bs8, R.drawable.bg8));
        framelist.add(new Frame(R.drawable.bs9, R.drawable.bg9));
        framelist.add(new Frame(R.drawable.bs10, R.drawable.bg10));
        framelist.add(new Frame(R.drawable.bs11, R.drawable.bg11));
        framelist.add(new Frame(R.drawable.bs12, R.drawable.bg12));
        framelist.add(new Frame(R.drawable.bs13, R.drawable.bg13));
        framelist.add(new Frame(R.drawable.bs14, R.drawable.bg14));
        framelist.add(new Frame(R.drawable.bs15, R.drawable.bg15));
        framelist.add(new Frame(R.drawable.bs16, R.drawable.bg16));
        framelist.add(new Frame(R.drawable.bs17, R.drawable.bg17));
        framelist.add(new Frame(R.drawable.bs18, R.drawable.bg18));
        framelist.add(new Frame(R.drawable.bs19, R.drawable.bg19));
        framelist.add(new Frame(R.drawable.bs20, R.drawable.bg20));

    }

    /**
     * The crop library returns its result under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startFreeCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .start(this);
    }

    /**
     * Drives every multi-step flow through request codes: 1 sets the background, 111 starts
     * cropping a blend image, the crop result is scaled and sent to EraseActivity under 12, 12
     * adds Util.bitmap as a sticker, and 11 or 1111 finishes this screen with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Loads the full-size image; on an IOException the current background stays and a
                // toast is shown.
                bgbitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), uri);

                iv_backgroundimg.setImageDrawable(null);
                iv_backgroundimg.setImageBitmap(bgbitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(EdtActivity.this, "Try Again!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PICK_BLEND_IMAGE_REQUEST && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // Stores the uncropped image in Util.bitmap before the crop starts; the crop
                // branch overwrites it with the cropped, scaled version.
                Util.bitmap = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), uri);

                startFreeCropImageActivity(uri);
                flagglr = true;

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(EdtActivity.this, "Try Again!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Result of the crop screen
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                final Uri resultUri = result.getUri();
                try {
                    // Scaling to the screen keeps the bitmap handed to EraseActivity near display
                    // size; any exception here only shows a toast, so no sticker is added.
                    Util.bitmap = compressBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri));
                    startActivityForResult(new Intent(this, EraseActivity.class), 12);

                } catch (Exception e) {
                    Toast.makeText(EdtActivity.this, "Try Again!", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(EdtActivity.this, "Try Again!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 12) {
            // The result code is not checked, so whatever Util.bitmap holds when EraseActivity
            // returns becomes a new sticker.
            addStickerView(Util.bitmap);
        } else if (requestCode == 1111 || requestCode == 11) {
            // When ImgEditActivity (request 11) returns, with any result code, this screen closes
            // too and reports RESULT_OK to its caller.
            setResult(RESULT_OK);
            finish();
        }

    }


    @Override
    public void onBackPressed() {
        // Back first closes an open panel, the frame list or the seek bar; only when both are
        // hidden does it finish with RESULT_OK.
        if (hlv_frame.getVisibility()!=View.VISIBLE &&  ll_seekbar.getVisibility() != View.VISIBLE) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            hlv_frame.setVisibility(View.GONE);
            ll_seekbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_done:
                // Edit mode is cleared before the capture so no sticker is drawn in edit state,
                // then the whole frame goes to ImgEditActivity through Util.bitmap.
                onTouch.removeBorder();
                Util.bitmap = getMainFrameBitmap(frm_main);
                startActivityForResult(new Intent(this, ImgEditActivity.class), 11);
                break;

            case R.id.iv_back:

                onBackPressed();
                break;
            case R.id.ll_background:



                // Each tab tints its own icon and label with the accent color and the other two
                // white.
                iv1.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv2.setColorFilter(getResources().getColor(R.color.whitePure));
                iv3.setColorFilter(getResources().getColor(R.color.whitePure));
                txt1.setTextColor(getResources().getColor(R.color.colorAccent));
                txt2.setTextColor(getResources().getColor(R.color.whitePure));
                txt3.setTextColor(getResources().getColor(R.color.whitePure));

                // Toggles the frame list and closes the seek bar so only one panel shows at a
                // time.
                if(hlv_frame.getVisibility()==View.VISIBLE)
                {
                    hlv_frame.setVisibility(View.GONE);
                }else
                {
                    hlv_frame.setVisibility(View.VISIBLE);
                    ll_seekbar.setVisibility(View.GONE);
                }

                break;

            case R.id.ll_gallery:
                iv1.setColorFilter(getResources().getColor(R.color.whitePure));
                iv2.setColorFilter(getResources().getColor(R.color.colorAccent));
                iv3.setColorFilter(getResources().getColor(R.color.whitePure));
                txt1.setTextColor(getResources().getColor(R.color.whitePure));
                txt2.setTextColor(getResources().getColor(R.color.colorAccent));
                txt3.setTextColor(getResources().getColor(R.color.whitePure));

                // Both panels close before the picker opens; the result comes back under
                // PICK_BLEND_IMAGE_REQUEST.
                hlv_frame.setVisibility(View.GONE);
                ll_seekbar.setVisibility(View.GONE);
                openGalleryToBlend();
                break;
            case R.id.ll_adjust:

                iv1.setColorFilter(getResources().getColor(R.color.whitePure));
                iv2.setColorFilter(getResources().getColor(R.color.whitePure));
                iv3.setColorFilter(getResources().getColor(R.color.colorAccent));
                txt1.setTextColor(getResources().getColor(R.color.whitePure));
                txt2.setTextColor(getResources().getColor(R.color.whitePure));
                txt3.setTextColor(getResources().getColor(R.color.colorAccent));

                // Toggles the opacity panel and hides the frame list.
                if(ll_seekbar.getVisibility()==View.VISIBLE)
                {
                    ll_seekbar.setVisibility(View.GONE);
                }else
                {
                    ll_seekbar.setVisibility(View.VISIBLE);
                    hlv_frame.setVisibility(View.GONE);
                }

                break;

            case R.id.iv_delete:

                // At least one sticker has to remain, so deleting is refused when only one id is
                // left.
                if (imagelist.size() > 1) {
                    for (int i = 0; i < imagelist.size(); i++) {
                        Log.e("rr", "onClick: " + imagelist.size());
                        View view = rel_img.findViewById(imagelist.get(i));
                        // Comparing the Integer with the int imageId unboxes it, so this is a
                        // value comparison; after the match the loop stops at once because
                        // remove(i) shifts the following entries down.
                        if (imagelist.get(i) == imageId) {
                            if (view instanceof ImageView) {
                                fl_sticker.removeView(view);
                                mStickers.remove(view);
                                imagelist.remove(i);
                                Log.e("iidr", "" + imageId);
                                break;

                            }
                        }
                    }
                } else {
                    Toast.makeText(this, "Keep At Least one image", Toast.LENGTH_SHORT).show();

                }


                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        bindView();

    }

    /**
     * Keeps the bitmap only inside a rectangle inset by imageWidth on each side, with a soft edge:
     * the path is drawn with a blur of radius imageWidth, and SRC_IN then draws bmp only where
     * that blurred shape left alpha. For a 1000x800 bitmap and imageWidth 50 the rectangle runs
     * from (50,50) to (950,750) and the picture fades out around it, while the rest of the output
     * stays empty.
     */
    Bitmap sideblur(Bitmap bmp, int imageWidth) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(),
                bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setMaskFilter(new BlurMaskFilter(imageWidth, BlurMaskFilter.Blur.NORMAL));

        Path p = new Path();
        p.moveTo(imageWidth, imageWidth);
        p.lineTo(canvas.getWidth() - imageWidth, imageWidth);
        p.lineTo(canvas.getWidth() - imageWidth, canvas.getHeight() - imageWidth);
        p.lineTo(imageWidth, canvas.getHeight() - imageWidth);
        p.lineTo(imageWidth, imageWidth);
        p.close();

        canvas.drawPath(p, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bmp, 0, 0, paint);

        return output;
    }
}
