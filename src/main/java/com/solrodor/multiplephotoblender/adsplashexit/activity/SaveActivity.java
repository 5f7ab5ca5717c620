/*
 * Shows the picture saved at ImgEditActivity.urlForShareImage and offers to share it. Sharing
 * wraps the file in a content URI from the app's FileProvider and sends it through a chooser with
 * read access granted.
 */
package com.solrodor.multiplephotoblender.adsplashexit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.solrodor.multiplephotoblender.R;
import com.solrodor.multiplephotoblender.activity.ImgEditActivity;

import java.io.File;

/**
 * Shows the picture just saved and shares it. Leaving answers RESULT_OK, so the edit and blend
 * screens close back to the start.
 */
public class SaveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        // The result is set before anything else, so it also applies when the user leaves with
        // back instead of home.
        setResult(RESULT_OK);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(BitmapFactory.decodeFile(ImgEditActivity.urlForShareImage));
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The authority must match the FileProvider declared for this package, and the
                // file must lie in a path that provider exposes. Otherwise getUriForFile throws
                // IllegalArgumentException.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SaveActivity.this,
                        getPackageName() + ".fileprovider", new File(ImgEditActivity.urlForShareImage)));
                // Without this flag, the app that receives the share could not open the content
                // URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
