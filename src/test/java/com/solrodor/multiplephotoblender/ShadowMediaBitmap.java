package com.solrodor.multiplephotoblender;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric's own shadow of getBitmap hands back a blank bitmap whatever the Uri holds; this one
 * reads the picture as Android does, so the tests see the picked picture or its read error.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaBitmap {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed on every path; a Uri that cannot be opened throws, while bytes that
        // are no picture make decodeStream give null.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
