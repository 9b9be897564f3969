/*
 * Provides helpers for country flag images and a text field. loadFlag builds an asset path from a
 * flag name, loadAssetBitmap decodes that PNG, and cropTransparentBorders trims the empty margin
 * before the image is shown. Any failure along that chain ends in loadFlag's catch, so the view
 * keeps its previous image. disableSelectionActionMode is separate and only affects the EditText
 * it is given.
 */
package com.zalmefen.connect.credentials.otp.other

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.zalmefen.connect.customviews.RoundedImageView
import java.io.IOException
import java.io.InputStream

class CountryFlags {

    companion object FlagHelper {
        /**
         * Returning false from onCreateActionMode stops the selection action mode from starting,
         * so the copy and paste bar never appears for this field.
         */
        fun disableSelectionActionMode(editText: EditText) {
            editText.customSelectionActionModeCallback = object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    return false
                }

                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    return false
                }

                override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                    return false
                }

                override fun onDestroyActionMode(mode: ActionMode?) {}
            }
        }

        fun loadFlag(context:Context, url : String, ivFlag: RoundedImageView) {
            try {
                val flagAsset = String.format("flags/%s@2x.png", url)
                // loadAssetBitmap already crops the flag.
                ivFlag.setImageBitmap(loadAssetBitmap(context, flagAsset))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun loadAssetBitmap(context: Context, asset: String?): Bitmap {
            val mngr: AssetManager = context.assets
            var `is`: InputStream
            var bitmap: Bitmap? = null
            try {
                `is` = mngr.open(asset!!)
                // use closes the stream even if decoding fails, and decodeStream returns null for
                // data it can't decode.
                bitmap = `is`.use { BitmapFactory.decodeStream(it) }
            } catch (ignore: IOException) {
            }
            // A null here, from a missing asset or a failed decode, throws at !!, and the
            // exception reaches the catch in loadFlag.
            return cropTransparentBorders(bitmap!!)
        }

        /**
         * Scans inward from each edge for the first column or row with any pixel other than 0
         * (fully transparent), then cuts out the box between them, trimmed by 2 px on the left,
         * top and right and 3 px at the bottom. Example: a 100x60 flag with content in columns
         * 10..89 and rows 5..54 gives x 12, y 7, width 75, height 44.
         */
        private fun cropTransparentBorders(bitmap: Bitmap): Bitmap {
            val bitmapHeight = bitmap.height
            val bitmapWidth = bitmap.width
            // leftX and upperY start at -1, and rightX and lowerY start at 0, as not-found
            // markers; each outer loop stops once its marker has changed.
            var leftX = -1
            var rightX = 0
            var upperY = -1
            var lowerY = 0

            // Count left white space
            for (i in 0 until bitmapWidth) {
                // -1 means "not found yet", so content in column 0 is found at column 0.
                if (leftX == -1) {
                    for (k in 0 until bitmapHeight) {
                        if (bitmap.getPixel(i, k) != 0) {
                            leftX = i
                            break
                        }
                    }
                } else {
                    break
                }
            }

            // Count right white space
            for (i in bitmapWidth - 1 downTo 0) {
                // 0 doubles as not found here, so this scan only stops early once content turns up
                // in a column above 0.
                if (rightX == 0) {
                    for (k in 0 until bitmapHeight) {
                        if (bitmap.getPixel(i, k) != 0) {
                            rightX = i
                            break
                        }
                    }
                } else {
                    break
                }
            }

            // Count top white space
            for (i in 0 until bitmapHeight) {
                if (upperY == -1) {
                    for (k in 0 until bitmapWidth) {
                        if (bitmap.getPixel(k, i) != 0) {
                            upperY = i
                            break
                        }
                    }
                } else {
                    break
                }
            }

            // Count bottom white space
            for (i in bitmapHeight - 1 downTo 0) {
                if (lowerY == 0) {
                    for (k in 0 until bitmapWidth) {
                        if (bitmap.getPixel(k, i) != 0) {
                            lowerY = i
                            break
                        }
                    }
                } else {
                    break
                }
            }
            // On a fully transparent bitmap the markers keep their start values, which gives a
            // negative width, so createBitmap throws IllegalArgumentException.
            val newLeftX = leftX + 2
            val newUpperY = upperY + 2
            val newRightX = rightX - 2
            val newLowerY = lowerY - 3
            return Bitmap.createBitmap(bitmap, newLeftX, newUpperY, newRightX - newLeftX, newLowerY - newUpperY)
        }
    }
}
