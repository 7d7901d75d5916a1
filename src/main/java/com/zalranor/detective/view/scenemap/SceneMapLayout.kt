/*
 * Draws a scene's map image inside a horizontal scroll view, scaled to the scroll view's height.
 * Over the map it places one image view and one clickable view for each player place in the scene.
 * showScene drives the flow: it gathers the overlay views left from the previous scene and calls
 * loadMap only when the map text changes. It then calls addPlace for each place, which reuses a
 * gathered view by its key or creates a new one; views left unclaimed are removed afterwards.
 * mapRatio, set by loadMap, converts place bounds into display pixels, so a map must load before
 * places can be positioned.
 */
package com.zalranor.detective.view.scenemap

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.utils.ImageViewHelper
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.view.DetectiveHSSCrollView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2

/**
 *
 * 选择地点
 *
 */
class SceneMapLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle) {

    private var scrollView: DetectiveHSSCrollView? = null
    /**
     * loadMap reads this to compute the centering offset, so it should be set before a scene is
     * shown.
     */
    var windowWidth: Int = 0
    /**
     * Scroll x that lines up the map's middle with the window's middle; it is negative when the
     * map is narrower than the window.
     */
    private var mapOffsetX: Int = 0
    /**
     * Cached from the scroll view's measured height in loadMap and reused for every later map.
     */
    private var scrollViewHeight: Int = 0
    var flMapContainer: FrameLayout? = null
    var ivMainMap: ImageView? = null
    /**
     * Source pixels per displayed pixel. It stays 0 until a map bitmap loads, and showScene treats
     * a value above 0 as a map already on screen.
     */
    var mapRatio: Float = 0F
    private val places = arrayListOf<DetectiveProto.GameState>()
    /**
     * Overlay views from the previous scene, keyed by their tag_gaming_map_view tag. addPlace
     * takes out each view it reuses, so whatever remains at the end of showScene is removed.
     */
    private val existViewsMap: HashMap<String, View> = hashMapOf()
    /**
     * Place views grouped by place.count; the array is only filled while showScene runs and is
     * cleared again at its end.
     */
    var indicators: SparseArray<ArrayList<MapIndicator>> = SparseArray(0)
    /**
     * Uses ViewGetter's default methods; replace it to change where the scale, bitmaps and image
     * files come from.
     */
    var viewGetter: ViewGetter = object : ViewGetter {}
    private val sortComparator = Comparator<DetectiveProto.GameState> { o1, o2 -> o1?.count!! - o2?.count!! }
    /**
     * addPlace sets this only on hot views it creates, so it must be assigned before they are
     * first made; reused views keep the listener they were given.
     */
    var hotViewClickListener: OnNoDoubleClickListener2? = null

    init {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.include_gaming_map_views, this)
        scrollView = findViewById(R.id.hs_map_container)
        flMapContainer = findViewById(R.id.fl_map_container)
        ivMainMap = findViewById(R.id.iv_main_map)
    }

    /**
     * Synchronized on this layout, so two calls cannot interleave the gather, rebuild and remove
     * steps that share existViewsMap and indicators.
     */
    @Synchronized
    fun showScene(scene: DetectiveMessages.MsgPayload) {
        // A positive mapRatio means an earlier map is shown. Its overlay views are gathered for
        // reuse, skipping the main map and views whose plain tag is "indicator", and the map
        // reloads only if its text differs from the tag loadMap stored.
        if (mapRatio > 0) {
            for (i in 0..flMapContainer!!.childCount) {
                flMapContainer!!.getChildAt(i)?.let { childView ->
                    if (childView.id != ivMainMap!!.id && childView.getTag(R.id.tag_gaming_map_view) != null && (childView.tag == null || childView.tag != "indicator"))
                        existViewsMap[childView.getTag(R.id.tag_gaming_map_view).toString()] = childView
                }
            }
            if (ivMainMap!!.tag == null || ivMainMap!!.tag != scene.extra.detail.text) {
                loadMap(scene.extra.detail.text)
            } else {
                LogHelper.logError("do nothing")
            }
        } else {
            loadMap(scene.extra.detail.text)
        }
        // scene.extra.enabled decides whether scrolling is locked at the center.
        setScrollLocked(scene.extra.enabled)
        places.clear()
        places.addAll(scene.playersList)
        indicators.clear()
        for (place in places) {
            addPlace(place)
        }
        // With a single count group there is nothing to reorder.
        if (indicators.size() > 1) {
            bringIndicatorsToFront()
        }

        indicators.clear()
        // Anything still here was not claimed by a place in this scene; image views are also
        // passed to ImageViewHelper.release after they are removed.
        if (existViewsMap.size > 0) {
            existViewsMap.entries.forEach {
                val view = it.value
                flMapContainer!!.removeView(view)
                if (view is ImageView) {
                    ImageViewHelper.release(view)
                }
            }
            existViewsMap.clear()
        }
    }

    /**
     * SparseArray keys are kept in ascending order, so groups from the second-lowest count upward
     * are raised in turn and higher counts end on top. The lowest group keeps the stacking
     * position it got when it was added.
     */
    private fun bringIndicatorsToFront() {
        for (i in 1 until indicators.size()) {
            for (view in indicators[indicators.keyAt(i)]) {
                view.indicatorView?.bringToFront()
                view.hotView?.bringToFront()
            }
        }
    }


    /**
     * Bounds fields map crosswise: bottom gives the width, right the height, top the left margin
     * and left the top margin, each divided by mapRatio. With mapRatio 2 and bottom 300, the view
     * is 150 px wide. The _1 key names the place image and the _2 key names its hot view.
     */
    private fun addPlace(place: DetectiveProto.GameState) {
        val endBounds = place.endBounds
        val keyImageView = "${place.name}_1"
        val keyLocationView = "${place.name}_2"
        val width = (endBounds.bottom / mapRatio).toInt()
        val height = (endBounds.right / mapRatio).toInt()
        val leftMargin = (endBounds.top / mapRatio).toInt()
        val topMargin = (endBounds.left / mapRatio).toInt()
        val view = if (existViewsMap.containsKey(keyImageView)) {
            existViewsMap[keyImageView].apply {
                val params = this?.layoutParams as FrameLayout.LayoutParams
                // Layout params are reassigned only when a value changed, so unchanged places skip
                // setLayoutParams.
                if (params.width != width || params.height != height || params.leftMargin != leftMargin || params.topMargin != topMargin) {
                    params.width = width
                    params.height = height
                    params.setMargins(leftMargin, topMargin, 0, 0)
                    this!!.layoutParams = params
                }
            }!!.also {
                existViewsMap.remove(keyImageView)
            }
        } else {
            // footer.text names the image. When hasImage is true, ImageLoader loads it from its
            // file; otherwise a decoded bitmap is set directly.
            val uuid = place.footer.text
            if (viewGetter.hasImage(uuid)) {
                ImageView(context).also { imageView ->
                    imageView.setTag(R.id.tag_gaming_map_view, keyImageView)
                    val params = FrameLayout.LayoutParams(width, height)
                    params.setMargins(leftMargin, topMargin, 0, 0)
                    ImageLoader.loadImage(imageView, viewGetter.getImageFile(uuid))
                    flMapContainer!!.addView(imageView, params)
                    imageView.bringToFront()
                }
            } else {
                ImageView(context).also { imageView ->
                    imageView.setTag(R.id.tag_gaming_map_view, keyImageView)
                    val params = FrameLayout.LayoutParams(width, height)
                    params.setMargins(leftMargin, topMargin, 0, 0)
                    imageView.setImageBitmap(viewGetter.loadBitmap(uuid))
                    flMapContainer!!.addView(imageView, params)
                    imageView.bringToFront()
                }
            }
        }
        // The hot view is sized from startBounds, using the same crosswise mapping as the image.
        val locationTriggerBounds = place.startBounds
        val locationViewWidth = (locationTriggerBounds.bottom / mapRatio).toInt()
        val locationViewHeight = (locationTriggerBounds.right / mapRatio).toInt()
        val locationViewLeftMargin = (locationTriggerBounds.top / mapRatio).toInt()
        val locationViewTopMargin = (locationTriggerBounds.left / mapRatio).toInt()
        val locationView = if (existViewsMap.containsKey(keyLocationView)) {
            existViewsMap[keyLocationView].apply {
                val params = this!!.layoutParams as FrameLayout.LayoutParams
                if (params.height != locationViewHeight || params.width != locationViewWidth || params.leftMargin != locationViewLeftMargin || params.topMargin != locationViewTopMargin) {
                    params.width = locationViewWidth
                    params.height = locationViewHeight
                    params.setMargins(locationViewLeftMargin, locationViewTopMargin, 0, 0)
                    this.layoutParams = params
                }
                // The hot view's plain tag carries the current place (GameState), so the click
                // listener sees fresh data even when the view is reused.
                this.tag = place
            }.also {
                existViewsMap.remove(keyLocationView)
            }!!

        } else {
            // A plain View with no content serves as the click area; its plain tag holds the place
            // and its map tag holds the key.
            View(context).also { view ->
                view.tag = place
                view.setTag(R.id.tag_gaming_map_view, keyLocationView)
                view.setOnClickListener(hotViewClickListener)
                val params = FrameLayout.LayoutParams(locationViewWidth, locationViewHeight)
                params.setMargins(locationViewLeftMargin, locationViewTopMargin, 0, 0)
                view.layoutParams = params
                flMapContainer!!.addView(view, params)
            }
        }
        // Each place adds a pair under its count, with the hot view as indicatorView and the image
        // as hotView; the first place with a given count starts a new list.
        if (indicators[place.count] != null) {
            indicators[place.count].add(MapIndicator(locationView, view))
        } else {
            indicators.put(place.count, arrayListOf(MapIndicator(locationView, view)))
        }
    }

    private fun setScrollLocked(locked: Boolean) {
        // Locking queues a scroll to the center before turning scrolling off.
        if (locked) {
            scrollToCenter()
            scrollView!!.setScrollable(false)
        } else {
            scrollView!!.setScrollable(true)
        }
    }

    /**
     * If the bitmap cannot be decoded, the layout, mapRatio and tag stay unchanged and only the
     * centering scroll runs. Example: a bitmap 3000 wide and 1000 tall in an 800 px tall view
     * gives a 2400 px wide map; with scale 2, mapRatio is 1000 / 800 × 2 = 2.5.
     */
    private fun loadMap(text: String) {
        val bitmapMain = viewGetter.loadBitmap(text)
        bitmapMain?.let { bitmap ->
            val layoutParamsMainMap = ivMainMap!!.layoutParams
            val bitmapHeight = bitmap.height
            // The measured height is 0 before the first layout; a 0 stays uncached, so the next
            // load reads it again.
            if (scrollViewHeight == 0) {
                scrollViewHeight = scrollView!!.measuredHeight
            }
            layoutParamsMainMap.height = scrollViewHeight
            layoutParamsMainMap.width = scrollViewHeight * bitmap.width / bitmap.height
            // The ratio also carries the sample-size factor from getScale and is published on the
            // PlayBookManager singleton.
            mapRatio = bitmapHeight * 1.0F / layoutParamsMainMap.height * viewGetter.getScale()
            PlayBookManager.getInstance().scale = mapRatio
            ivMainMap!!.layoutParams = layoutParamsMainMap
            ivMainMap!!.setImageBitmap(bitmap)
            // This tag lets showScene skip reloading the same map.
            ivMainMap!!.tag = text
            val layoutParamsContainer = flMapContainer!!.layoutParams
            layoutParamsContainer.width = layoutParamsMainMap.width
            layoutParamsContainer.height = layoutParamsMainMap.height
            flMapContainer!!.layoutParams = layoutParamsContainer
            // Example: a 2400 px map in a 1080 px window gives an offset of 660.
            mapOffsetX = (layoutParamsMainMap.width - windowWidth) / 2
        }
        scrollToCenter()

    }

    private fun scrollToCenter() {
        // Posted, so the scroll runs after the new layout params have been applied.
        scrollView!!.post {
            scrollView?.smoothScrollTo(mapOffsetX, 0)
        }
    }
}
