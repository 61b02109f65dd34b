/*
 * Gathers image-loading options through chained setters and turns them into one Glide request in
 * into(). from() takes a Fragment, an Activity or a Context, which picks the Glide lifecycle scope
 * and the context used for resources and transformations. into() loads either a local drawable or
 * the URL, then applies size, disk caching and a placeholder or thumbnail. After that it applies a
 * transformation chain of fit-center, then circle or rounded corners, then color overlay and blur,
 * in that order. Setters only store state, so they may be called in any order before into().
 */
package com.galvonex.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import logging.Logger
import overlay.ColorOverlayTransformation
import com.ten.cyzj.R
import transformations.BlurTransformation
import transformations.CropCircleTransformation
import transformations.FitCenterTransformation
import transformations.RoundedCornersTransformation

// 基于Glide的图片加载请求构建器
class ImageRequestBuilder private constructor(fragment: Fragment? = null, activity: Activity? = null, context: Context? = null) {
    private val TAG: String = ImageRequestBuilder::class.java.simpleName
    /**
     * When set, into() loads this drawable in place of url, not as a loading placeholder.
     */
    private var placeholderRes: Int? = null
    private val context: Context
    private var url: String? = null
    private var placeholderParams: PlaceholderParams? = null
    private var circleCrop: Boolean = false
    private var cornerRadius: Int? = null
    private var overlayColor: Int? = null
    private var animate: Boolean = true
    /**
     * A fragment wins over an activity, and an activity over a plain context; with none given, the
     * !! throws.
     */
    private val requestManager: RequestManager = when {
        fragment !== null -> Glide.with(fragment)
        activity !== null -> Glide.with(activity)
        else -> Glide.with(context!!)
    }
    private var size: SizeParams? = null
    private var blurRadius: Int? = null

    init {
        // The fragment must already be attached, since its context is forced non-null.
        this.context = if (fragment != null) fragment.context!! else activity ?: context!!
    }

    fun blur(value: Int = 65): ImageRequestBuilder {
        blurRadius = value
        return this
    }

    /**
     * Circle crop also wins over any corner radius. With transformation true, the placeholder
     * drawable is shown as a thumbnail through the same circle chain.
     */
    fun circlePlaceholder(
            @DrawableRes drawableRes: Int = R.drawable.common_img_people,
            transformation: Boolean = false
                         ): ImageRequestBuilder {
        circleCrop = true
        return setPlaceholderParams(drawableRes, transformation)
    }

    fun setOverlayColor(@ColorRes colorRes: Int): ImageRequestBuilder {
        this.overlayColor = colorRes
        return this
    }

    /**
     * Builds a fresh list on each call, so into() can append overlay and blur without changing the
     * thumbnail's chain.
     */
    private fun getDefaultTransformations(): MutableList<Transformation<Bitmap>> {
        val list = mutableListOf<Transformation<Bitmap>>()
        // 先添加FitCenter，再添加圆形或圆角变换
        list.add(FitCenterTransformation(context))
        if (circleCrop) {
            Logger.e(TAG, "getDefaultTransformations : borderParams is null")
            list.add(CropCircleTransformation(context))
        } else {
            cornerRadius?.let {
                list.add(
                        RoundedCornersTransformation(
                                context, it, 0,
                                RoundedCornersTransformation.CornerType.ALL
                                                    ))
            }
        }
        return list
    }

    fun into(imageView: ImageView) {
        val request = placeholderRes?.let {
            requestManager.load(it)
        } ?: requestManager.load(url)
        size?.let {
            request.override(it.width, it.height)
        }
        request.diskCacheStrategy(DiskCacheStrategy.ALL)
        placeholderParams?.let {
            if (it.transformation) {
                // The thumbnail loads the placeholder with fit-center plus circle or corners, but
                // without overlay or blur.
                val newRequest = Glide.with(context).load(it.drawableRes)
                request.thumbnail(newRequest.transform(*getDefaultTransformations().toTypedArray()))
            } else {
                request.placeholder(it.drawableRes)
            }
        }
        getDefaultTransformations().apply {
            overlayColor?.let {
                // overlayColor holds a color resource id, resolved to a color value here.
                add(ColorOverlayTransformation(context, ContextCompat.getColor(context, it)))
            }
            blurRadius?.let {
                add(BlurTransformation(context, it))
            }
        }.takeIf {
            it.size > 0
        }?.apply {
            request.transform(*this.toTypedArray())
        }
        if (!animate) {
            request.dontAnimate()
        }
        request.into(imageView)
    }


    fun setPlaceholder(@DrawableRes drawableRes: Int): ImageRequestBuilder {
        this.placeholderRes = drawableRes
        return this
    }

    @JvmOverloads
    fun setUrlWithSpec(outUrl: String?, spec: Int? = null): ImageRequestBuilder {
        // For example, "a.jpg" with spec 180 becomes "a.jpg?spec=180", and "a.jpg?x=1" becomes
        // "a.jpg?x=1&spec=180". A null url or spec leaves the url as given.
        url = if (spec !== null && outUrl !== null) {
            "$outUrl${if (outUrl.contains("?")) "&" else "?"}spec=$spec"
        } else outUrl
        return this
    }

    fun setUrl(outUrl: String?): ImageRequestBuilder {
        // Every URL set here gets spec=180 appended.
        setUrlWithSpec(outUrl, 180)
        return this
    }

    fun setPlaceholderParams(@DrawableRes drawableRes: Int, transformation: Boolean = false): ImageRequestBuilder {
        placeholderParams = PlaceholderParams(drawableRes, transformation)
        return this
    }


    /**
     * The picture kept inside its outline: the app's rounded corners.
     */
    fun setOutline(): ImageRequestBuilder {
        return setCornerRadius()
    }

    fun setCornerRadius(@DimenRes dimenRes: Int = R.dimen.yzj_image_corners_radius): ImageRequestBuilder {
        // The dimension is turned into pixels at once; getDimensionPixelOffset drops the fraction.
        cornerRadius = context.resources.getDimensionPixelOffset(dimenRes)
        return this
    }

    /**
     * Height defaults to width, so setSize(100) requests a 100 by 100 override.
     */
    fun setSize(width: Int, height: Int = width): ImageRequestBuilder {
        this.size = SizeParams(width, height)
        return this
    }

    private data class PlaceholderParams(@DrawableRes val drawableRes: Int, val transformation: Boolean)

    private data class SizeParams(val width: Int, val height: Int)

    companion object {
        fun from(context: Context): ImageRequestBuilder {
            // A Context that is an Activity takes the activity path, so Glide ties the request to
            // that activity's lifecycle.
            return if (context is Activity) {
                ImageRequestBuilder(activity = context)
            } else {
                ImageRequestBuilder(context = context)
            }
        }

        fun from(fragment: Fragment): ImageRequestBuilder {
            return ImageRequestBuilder(fragment = fragment)
        }

        fun from(activity: Activity): ImageRequestBuilder {
            return ImageRequestBuilder(activity = activity)
        }
    }
}
