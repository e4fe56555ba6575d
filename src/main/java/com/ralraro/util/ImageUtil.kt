/*
 * Makes recoloured or stroked copies of gradient drawables and loads one video frame into an
 * ImageView through Glide. Each drawable helper copies the drawable from its constant state and
 * mutates the copy before changing it. The video loader builds one RequestOptions object that
 * carries the frame time, a frame-selection option and a pass-through transformation. Glide then
 * applies these to the request. The private constructor throws, so only the companion's functions
 * are usable.
 */
package com.ralraro.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.support.annotation.ColorInt
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import java.nio.ByteBuffer
import java.security.MessageDigest

class ImageUtil private constructor() {
    init {
        // Throwing here also makes reflective instantiation fail, not just direct calls.
        throw AssertionError()
    }

    companion object {
        /**
         * Both gradient stops get the same colour, so the result paints as a solid fill.
         */
        fun createGradientDrawable(@ColorInt color: Int): GradientDrawable =
            GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, IntArray(2) { color })

        fun createGradientDrawable(drawable: Drawable, color: Int): GradientDrawable =
            drawable.constantState!!.newDrawable().mutate().let {
                it as GradientDrawable
                it.setColor(color)
                it
            }

        fun createDrawableWithStroke(drawable: Drawable, color: Int): GradientDrawable =
            drawable.constantState!!.newDrawable().mutate().let {
                it as GradientDrawable
                // The stroke is 2 pixels wide; the fill and shape come unchanged from the source
                // drawable.
                it.setStroke(2, color)
                it
            }

        /**
         * This is a disk option with OPTION_CLOSEST_SYNC as its default. The updater feeds its
         * value into the disk cache key, so results decoded with different frame modes are cached
         * apart. Options are matched by key string.
         */
        private val FRAME_OPTION: Option<Int> =
            Option.disk("com.bumptech.glide.load.resource.bitmap.VideoBitmapDecode.FrameOption",
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC, object :
                    Option.CacheKeyUpdater<Int> {
                    private val buffer = ByteBuffer.allocate(4)

                    override fun update(keyBytes: ByteArray, value: Int, messageDigest: MessageDigest
                    ) {
                        messageDigest.update(keyBytes)
                        // The single 4-byte buffer is shared by every key computation, so writes
                        // to it are serialized.
                        synchronized(buffer) {
                            // Resetting the position lets putInt write at index 0 on every call;
                            // otherwise a second call would overflow the 4-byte buffer. array()
                            // then returns all 4 bytes.
                            buffer.position(0)
                            messageDigest.update(buffer.putInt(value).array())
                        }
                    }
                })

        @SuppressLint("CheckResult")
        fun loadVideoScreenshot(context: Context, uri: String, imageView: ImageView, frameTimeMicros: Long) {
            val options = RequestOptions.frameOf(frameTimeMicros)
            // This replaces the sync-frame default with OPTION_CLOSEST, which picks the frame
            // nearest frameTimeMicros even when it is not a sync frame.
            options.set(FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST)
            options.transform(object : BitmapTransformation() {
                // The key bytes depend only on the package name, so every instance of this
                // transformation adds the same bytes to the cache key.
                override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                    try {
                        messageDigest.update((context.packageName + "RotateTransform")
                            .toByteArray(charset("utf-8")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun transform(
                    pool: BitmapPool,
                    toTransform: Bitmap,
                    outWidth: Int,
                    outHeight: Int
                ): Bitmap {
                    // The bitmap is passed through unchanged; the transformation only affects the
                    // cache key.
                    return toTransform
                }
            })
            // The load is asynchronous; the frame is set on imageView when Glide finishes.
            Glide.with(context).load(uri).apply(options).into(imageView)
        }
    }

}
