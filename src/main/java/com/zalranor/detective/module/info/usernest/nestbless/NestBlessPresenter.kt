/*
 * Sends each screen request to the wedding repository, applies RxSchedulers.ioToMainThread, and
 * passes the result to the matching view callback. Every subscription is a CallbackObserver given
 * the shared disposables holder and the view, and dispose() releases that holder. The constructor
 * registers the presenter with the view at once, so the view holds it before it makes any request.
 * The top-blessings response is packed into rows by BlessRowSplitter before it reaches the view.
 */
package com.zalranor.detective.module.info.usernest.nestbless

import android.graphics.Paint

import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.application.App
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.WedBlessInfoBean
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.WedBlessInfoRes
import com.zalranor.detective.model.source.response.WeddingBlessContainer
import com.zalranor.detective.model.source.response.WeddingBlessItem
import com.zalranor.detective.model.source.response.WeddingBlessListRes

import io.reactivex.functions.Function

/**
 *婚礼祝福列表
 */
class NestBlessPresenter(val view: NestBlessContract.NestBlessContractView) : NestBlessContract.NestBlessContractPresenter {
    private val disposables = DisposableHolder()
    private var repository = WeddingRepositoryImpl.getInstance(WeddingRemoteSource())

    /**
     * The view only gets its presenter through this call, so it must stay in the constructor.
     */
    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun sendBless(bean: WedBlessInfoBean) {
        repository.postWeddingBlessing(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
            override fun onNext(t: BaseResponse) {
                view.onBlessSent()
            }
        })
    }

    override fun deleteBless(id: String) {
        repository.deleteWeddingBlessing(id).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
            override fun onNext(t: BaseResponse) {
                view.onBlessDeleted(id)
            }
        })
    }

    override fun loadBlessRows(proposeId: String, width: Int, paint: Paint) {
        // The map runs before the result is delivered, so showBlessRows receives rows rather than
        // the raw list.
        repository.getWeddingBlessTop(proposeId).map(BlessRowSplitter(width, paint)).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<List<WeddingBlessContainer>>(disposables, view) {
            override fun onNext(t: List<WeddingBlessContainer>) {
                view.showBlessRows(t)
            }
        })
    }

    /**
     * Greedily packs blessings into at most three rows. Each item takes its measured text width
     * plus 46 dp for the arrow margin and picture. Once less than 75 dp is left, the item that
     * crossed that line still joins the current row, and a new row starts. Example with 1 dp = 1
     * px, width 360 and 100 px texts (146 each): after one item 214 remain, which is at least 75,
     * so it is added; after two items 68 remain, which is under 75, so the row closes with two
     * items. Three rows hold six items, and then the loop breaks.
     */
    internal class BlessRowSplitter(private val mWidth: Int, private val paint: Paint) : Function<WeddingBlessListRes, ArrayList<WeddingBlessContainer>> {
        override fun apply(it: WeddingBlessListRes): ArrayList<WeddingBlessContainer> {
            val dp2px = DisplayUtils.dp2px(App.getAppContext(), 1f)
            val marginRightInArrow = dp2px.times(6)
            val pictureWidth = dp2px.times(40)
            val containerList = ArrayList<WeddingBlessContainer>()
            // Counted as a Float so that the subtraction of measured text widths stays fractional.
            var remainingWidth = mWidth.times(1f)
            // Stays at -1 until the first row exists. It then counts closed rows from 0, and the
            // break at 2 caps the result at three rows.
            var row = -1
            val blessItems = it.items.iterator()
            while (blessItems.hasNext()) {
                // The first row is created only once there is an item, so an empty response yields
                // an empty list.
                if (containerList.isEmpty()) {
                    containerList.add(WeddingBlessContainer(arrayListOf<WeddingBlessItem>()))
                    row = 0
                }
                val blessItem = blessItems.next()
                remainingWidth = remainingWidth - paint.measureText(blessItem.content) - (marginRightInArrow + pictureWidth)
                if (remainingWidth < dp2px.times(75)) {
                    containerList[containerList.size - 1].list.add(blessItem)
                    // at most three rows are shown
                    if (row >= 2) break
                    remainingWidth = mWidth.times(1f)
                    row += 1
                    containerList.add(WeddingBlessContainer(arrayListOf<WeddingBlessItem>()))
                } else containerList[containerList.size - 1].list.add(blessItem)
            }
            return containerList
        }

    }

    override fun loadBlessList(proposeId: String, page: Int, pageSize: Int) {
        repository.getWeddingBlessList(proposeId, page, pageSize).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<WeddingBlessListRes>(disposables, view) {
            override fun onNext(t: WeddingBlessListRes) {
                view.showBlessList(t)
            }
        })
    }

    override fun loadBlessInfo() {
        repository.getWeddingBlessInfo().compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<WedBlessInfoRes>(disposables, view) {
            override fun onNext(t: WedBlessInfoRes) {
                view.showBlessInfo(t)
            }
        })
    }

    override fun loadMoreBless(proposeId: String, page: Int, pageSize: Int) {
        repository.getWeddingBlessList(proposeId, page, pageSize).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<WeddingBlessListRes>(disposables, view) {
            override fun onNext(t: WeddingBlessListRes) {
                view.showMoreBless(t)
            }
        })
    }
}
