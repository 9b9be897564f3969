/*
 * Lets the user choose a profile image from the camera or the gallery through a dialog whose
 * buttons the caller assigns and wires to onClick. The camera writes to a fixed cache file exposed
 * through a FileProvider, and each launch uses a request code that the host's result handler must
 * match. The host then turns the result into a bitmap with loadBitmapFromUri or scaleBitmap, which
 * rotate and scale it to 720 pixels wide. storeBitmap then encodes the bitmap as PNG and passes
 * the bytes and the bitmap to the callback. The dialog, buttons and callback are public and must
 * be set before use.
 */
package com.zalmefen.connect.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

public final class ProfileImagePicker implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; the host's result handler must compare against
     * these same values to tell the camera result from the gallery result.
     */
    private final int cameraRequestCode = 1112;
    private final int galleryRequestCode = 2221;
    private final int imageSize = 720;

    private Activity activity = null;
    private Fragment fragment = null;
    /**
     * Taken from fragment.getActivity() in the constructor, so it is null if the fragment is not
     * attached at that point.
     */
    public Context context = null;
    public Dialog dialog;
    public Button cameraButton;
    public Button galleryButton;
    public Button cancelButton;
    public ImageReadyListener callback;
    /**
     * Holds the last PNG encoding; if encoding runs out of memory, the previous value (or null) is
     * what reaches the callback.
     */
    private byte[] imageBytes;

    public ProfileImagePicker(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. The callback must be set before
     * this is called, because it runs even after an out-of-memory failure.
     */
    public final void storeBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            imageBytes = stream.toByteArray();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        callback.onImageReady(imageBytes, bitmap);
    }

    @Override
    public void onClick(View view) {
        // The chooser dialog is dismissed first, whichever button was pressed.
        if (dialog != null) {
            dialog.dismiss();
        }

        Intent intent;
        if (view == cancelButton) {
            AnalyticsEventJsonHandler.logEvent(context, "My Profile", "click_cancel", true);
        } else {
            if (view == cameraButton) {
                AnalyticsEventJsonHandler.logEvent(context, "My Profile", "click_camera", true);
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The same file name is used on every launch, so a new photo replaces the previous
                // capture.
                File image = getTempImageFile();
                // The authority must match a FileProvider declared for this package with the
                // ".fileprovider" suffix, or getUriForFile throws.
                Uri tempImage = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".fileprovider",
                        image
                );

                // "output" is the key the capture intent reads for the destination uri.
                intent.putExtra("output", tempImage);
                // Grant the camera app write access to the output uri
                if (Build.VERSION.SDK_INT >= 21) {
                    // Flag 2 is FLAG_GRANT_WRITE_URI_PERMISSION. From API 21 the framework copies
                    // the output uri into ClipData, so the flag alone grants access. On API 16 to
                    // 20 the ClipData is set by hand, and below that every matching camera package
                    // is granted access one by one.
                    intent.addFlags(2);
                } else if (Build.VERSION.SDK_INT >= 16) {
                    intent.setClipData(ClipData.newUri(context.getContentResolver(), null, tempImage));
                    intent.addFlags(2);
                } else {
                    List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(
                            intent,
                            PackageManager.MATCH_DEFAULT_ONLY
                    );

                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, tempImage, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                // The fragment is preferred so that the result is delivered to the fragment's own
                // onActivityResult.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, cameraRequestCode);
                } else if (activity != null) {
                    activity.startActivityForResult(intent, cameraRequestCode);
                }
            } else if (view == galleryButton) {
                AnalyticsEventJsonHandler.logEvent(context, "My Profile", "click_gallery", true);
                intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                if (fragment != null) {
                    fragment.startActivityForResult(intent, galleryRequestCode);
                } else if (activity != null) {
                    activity.startActivityForResult(intent, galleryRequestCode);
                }
            }
        }
    }

    /**
     * Decodes the full image, reads its rotation, then rotates the bitmap around its centre and
     * scales it to 720 pixels wide. For example, a 1440x1080 image with rotation 90 gets scale 0.5
     * and becomes 540x720. It returns null when decoding fails, and returns the unrotated decoded
     * bitmap when the transform fails.
     */
    public final Bitmap loadBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = null;

        try {
            InputStream stream = null;
            if (fragment != null) {
                stream = fragment.getActivity().getBaseContext().getContentResolver().openInputStream(uri);
            } else if (activity != null) {
                stream = activity.getBaseContext().getContentResolver().openInputStream(uri);
            }

            // No sampling is set, so outWidth and outHeight equal the decoded bitmap's size and
            // serve as the full source rectangle below.
            options = new BitmapFactory.Options();
            try {
                bitmap = BitmapFactoryInstrumentation.decodeStream(stream, null, options);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            return bitmap;
        } else {
            int orientation = 0;

            try {
                String[] orientationColumn = new String[]{"orientation"};
                // Content uris from the media store expose an "orientation" column. An empty
                // cursor makes getInt throw, and the catch leaves the rotation at 0.
                Cursor cur = context.getContentResolver().query(uri, orientationColumn, null, null, null);
                if (cur != null) {
                    try {
                        cur.moveToFirst();
                        orientation = cur.getInt(0);
                    } finally {
                        cur.close();
                    }
                } else {
                    // Map the EXIF orientation tag to a rotation in degrees
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    String orientString = exif.getAttribute("Orientation");
                    int exifOrientation = orientString != null ? Integer.parseInt(orientString) : 1;
                    if (exifOrientation == 6) {
                        orientation = 90;
                    }

                    if (exifOrientation == 3) {
                        orientation = 180;
                    }

                    if (exifOrientation == 8) {
                        orientation = 270;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Matrix matrix = new Matrix();
                // The rotation is applied first, then a uniform scale based on the original width,
                // and createBitmap filters the result.
                matrix.setRotate((float) orientation, (float) bitmap.getWidth() / 2.0F, (float) bitmap.getHeight() / 2.0F);
                float scale = 720.0F / (float) bitmap.getWidth();
                matrix.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }
    }

    /**
     * The rotation is 0, so only the scaling applies: 360x480 gets scale 2 and becomes 720x960,
     * which means small images are enlarged. The input bitmap is returned when scaling fails.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(0.0F, (float) bitmap.getWidth() / 2.0F, (float) bitmap.getHeight() / 2.0F);
            float scale = 720.0F / (float) bitmap.getWidth();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Resolves to a file in the app cache directory under the same name on every call; the camera
     * writes to it and the host reads it back.
     */
    public final File getTempImageFile() {
        return new File(
                context.getApplicationContext().getCacheDir().getAbsolutePath()
                        + File.separator
                        + "profile_image.jpg"
        );
    }

    /**
     * Launches the crop screen with request code 3134 on the picked image's uri, and returns false
     * only when no activity handles the crop action.
     */
    public final boolean startCropActivity(Intent intent) {
        try {
            if (fragment != null) {
                fragment.startActivityForResult(createCropIntent(intent.getData()), 3134);
            } else if (activity != null) {
                activity.startActivityForResult(createCropIntent(intent.getData()), 3134);
            }
        } catch (ActivityNotFoundException ignored) {
            return false;
        }

        return true;
    }

    /**
     * The extras ask for a 720:512 aspect ratio and for the cropped bitmap to come back inside the
     * result intent.
     */
    private static Intent createCropIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 720);
        intent.putExtra("aspectY", 512);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Receives the PNG bytes, which may be null or left over from an earlier call after an
     * out-of-memory failure, together with the bitmap that was passed in.
     */
    public interface ImageReadyListener {
        void onImageReady(byte[] bytes, Bitmap bitmap);
    }
}
