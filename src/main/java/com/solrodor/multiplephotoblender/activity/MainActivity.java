/*
 * Lets the user choose an image through the system chooser, then decodes the returned content URI
 * into Util.bitmap and opens EdtActivity. No picture travels in the intent; the next screen reads
 * the shared Util.bitmap.
 */
package com.solrodor.multiplephotoblender.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.solrodor.multiplephotoblender.R;
import com.solrodor.multiplephotoblender.util.Util;

import java.io.IOException;

/**
 * Start screen: picks the photo to blend from the gallery and opens the blend screen with it.
 */
public class MainActivity extends Activity {
    /**
     * This request code lets onActivityResult tell the picker's answer apart from the edit
     * screen's request code 2.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a picker that returns no intent or no URI, fails these checks and
        // does nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The image is decoded at full size. If an IOException is thrown, Util.bitmap is
                // not assigned, the edit screen is not opened, and a toast asks the user to retry.
                Util.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                startActivityForResult(new Intent(this, EdtActivity.class), 2);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Try Again!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
