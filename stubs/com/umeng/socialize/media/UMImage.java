// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * An image from a url, a file or bytes.
 */
public class UMImage extends BaseMediaObject {
    private byte[] mData;

    public UMImage(Context context, String url) {
        super(url);
    }

    public UMImage(Context context, File file) {
        super(file.getPath());
    }

    public UMImage(Context context, byte[] data) {
        super(null);
        mData = data;
    }

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("imageData", mData);
    }
}
