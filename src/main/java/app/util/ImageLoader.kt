package app.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads images from URLs into ImageViews through Glide.
 */
object ImageLoader {

    /**
     * Glide ties the request to the context's lifecycle; a new load into the same view replaces a
     * pending one.
     */
    fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /** The placeholder shows while loading and stays when the load fails. */
    fun loadImageWithPlaceholder(context: Context, url: String, placeholder: Int, imageView: ImageView) {
        // The same resource serves as placeholder and error image.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /** As loadImageWithPlaceholder, with the image cropped to fill the view. */
    fun loadCroppedImageWithPlaceholder(context: Context, url: String, placeholder: Int, imageView: ImageView) {
        // centerCrop crops to fill instead of fitting inside the view.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop().into(imageView)
    }
}
