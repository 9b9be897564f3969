package com.zalmefen.connect.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;

public final class SvgImageDecoder extends BaseImageDecoder {
    public SvgImageDecoder() {
        super(false);
    }

    // Renders SVG images itself; anything else, or an SVG that cannot be rendered, goes to the default decoder.
    @Override
    public final Bitmap decode(ImageDecodingInfo imageInfo) throws IOException {
        // This is a substring match, so ".svg" anywhere in the value takes this path, not only at
        // the end.
        if (imageInfo != null && imageInfo.getImageKey() != null && imageInfo.getImageKey().contains(".svg")) {
            InputStream imageStream = getImageStream(imageInfo);
            ImageFileInfo streamInfo;
            Bitmap result;
            try {
                streamInfo = defineImageSizeAndRotation(imageStream, imageInfo);
                imageStream = resetStream(imageStream, imageInfo);
                result = null;
                SVG svg = null;
                try {
                    // Parse errors are only logged and leave svg null.
                    svg = SVG.getFromInputStream(imageStream);
                } catch (SVGParseException e) {
                    e.printStackTrace();
                }
                if (svg != null && svg.getDocumentWidth() >= 1 && svg.getDocumentHeight() >= 1) {
                    // ARGB_4444 uses 2 bytes per pixel, so a 300×200 document needs 120,000 bytes.
                    // Sizes are truncated to whole pixels; a document under 1 pixel wide or high
                    // (such as one with only a viewBox, read as -1) goes to the default decoder.
                    result = Bitmap.createBitmap((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight(), Bitmap.Config.ARGB_4444);
                    svg.renderToCanvas(new Canvas(result));
                }
            } finally {
                IoUtils.closeSilently(imageStream);
            }
            if (result == null) {
                L.e("Image can't be decoded [%s]", imageInfo.getImageKey());
            } else {
                result = considerExactScaleAndOrientatiton(result, imageInfo, streamInfo.exif.rotation, streamInfo.exif.flipHorizontal);
            }
            if (result != null) {
                return result;
            }
        }
        return super.decode(imageInfo);
    }
}
