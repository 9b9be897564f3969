package com.zalmefen.connect.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public final class SvgImageDecoder extends com.nostra13.universalimageloader.core.a.a_2 {
    public SvgImageDecoder() {
        super(false);
    }

    // Renders SVG images itself; anything else, or an SVG that cannot be rendered, goes to the default decoder.
    @Override
    public final Bitmap a(com.nostra13.universalimageloader.core.a.c imageInfo) throws IOException {
        // This is a substring match, so ".svg" anywhere in the value takes this path, not only at
        // the end.
        if (imageInfo != null && imageInfo.a != null && imageInfo.a.contains(".svg")) {
            InputStream imageStream = b(imageInfo);
            com.nostra13.universalimageloader.core.a.a_2.b_2 streamInfo;
            Bitmap result;
            try {
                streamInfo = a(imageStream, imageInfo);
                imageStream = b(imageStream, imageInfo);
                result = null;
                SVG svg = null;
                try {
                    // Parse errors are only logged and leave svg null.
                    svg = SVG.getFromInputStream(imageStream);
                } catch (SVGParseException e) {
                    e.printStackTrace();
                }
                if (svg != null) {
                    // ARGB_4444 uses 2 bytes per pixel, so a 300×200 document needs 120,000 bytes.
                    // Sizes are truncated to whole pixels, and a size under 1 makes createBitmap
                    // throw.
                    result = Bitmap.createBitmap((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight(), Bitmap.Config.ARGB_4444);
                    svg.renderToCanvas(new Canvas(result));
                }
            } finally {
                com.nostra13.universalimageloader.b.b_2.a(imageStream);
            }
            if (result == null) {
                com.nostra13.universalimageloader.b.c.d("Image can't be decoded [%s]", imageInfo.a);
            } else {
                result = a(result, imageInfo, streamInfo.b.a, streamInfo.b.b);
            }
            if (result != null) {
                return result;
            }
        }
        return super.a(imageInfo);
    }
}
