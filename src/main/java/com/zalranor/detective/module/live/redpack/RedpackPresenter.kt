/*
 * Loads red-pack choices for the view and sends red packs through one gift repository, each
 * request composed with RxSchedulers.ioToMainThread. Type 1 builds choices from the gift product
 * list, while type 0 fetches the diamond product list and the red-pack bag together and shows
 * both. After a payment, payRedpack and checkRedpackProp take turns polling the bag about once a
 * second until the paid product shows up, then ask the view to send it. The observers are handed
 * the shared DisposableHolder that dispose disposes.
 */
package com.zalranor.detective.module.live.redpack

import com.blankj.utilcode.util.StringUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.SendDiamondGiftRedpackBean
import com.zalranor.detective.model.source.bean.SendGiftRedpackBean
import com.zalranor.detective.model.source.remote.GiftRemoteSource
import com.zalranor.detective.model.source.remote2.GiftRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DiamondGiftAndBagRes
import com.zalranor.detective.model.source.response.DiamondGiftProductRes
import com.zalranor.detective.model.source.response.GiftProductRes
import com.zalranor.detective.model.source.response.RedpackPropRes
import com.zalranor.detective.utils.log.LogHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit

class RedpackPresenter(val view: RedPackContract.View2) : RedPackContract.Presenter {
    private val disposables = DisposableHolder()
    private val repository = GiftRepository.getInstance(GiftRemoteSource())

    /**
     * Counts bag rechecks for the presenter's whole life and is never reset, so the limit of five
     * is shared by every payRedpack call made through this instance.
     */
    private var retryCount = 0

    /**
     * Pairs the diamond product list with the bag contents for Observable.zip; as an object, one
     * instance serves every call.
     */
    private object DiamondBagCombiner : BiFunction<DiamondGiftProductRes, RedpackPropRes, DiamondGiftAndBagRes> {
        override fun apply(t1: DiamondGiftProductRes, t2: RedpackPropRes): DiamondGiftAndBagRes {
            return DiamondGiftAndBagRes(t1, t2)
        }
    }

    /**
     * Registering with the view here means constructing the presenter is enough to connect it.
     */
    init {
        view.setPresenter(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Only type codes 1 and 0 start a request; any other value does nothing.
     */
    override fun loadRedpackProps(type: Int) {
        if (type == 1) {
            repository.getGiftRedpackProducts()
                    .compose(RxSchedulers.ioToMainThread())
                    .subscribe(object : CallbackObserver<GiftProductRes>(disposables, view) {
                        override fun onNext(t: GiftProductRes) {
                            // Each gift product becomes a choice labelled with its cent value and
                            // priced in diamonds, with a fixed dollar price of "0.00" and the cent
                            // value as amount; cent_value 100 and diamond_cost 50 give price "50"
                            // and amount 100.
                            val choiceList = arrayListOf<RedpackChoiceBean>()
                            t.items.forEach {
                                choiceList.add(RedpackChoiceBean(type,
                                        String.format(StringUtils.getString(R.string.cent_price), "${it.cent_value}"), it.diamond_cost.toString(), "0.00", it.cent_value))
                            }
                            view.showChoices(choiceList, t.instructions)
                        }
                    })
        } else if (type == 0) {
            // zip waits for both requests and emits one combined result; if either fails, onNext
            // never runs, so neither the bag nor the choices reach the view from this path.
            val reqs = Observable.zip(
                    repository.getDiamondGiftProducts().compose(RxSchedulers.ioToMainThread()),
                    repository.getDiamondRedpackBag().compose(RxSchedulers.ioToMainThread()),
                    DiamondBagCombiner)

            reqs.compose(RxSchedulers.ioToMainThread())
                    .subscribe(object : CallbackObserver<DiamondGiftAndBagRes>(disposables, view) {
                        override fun onNext(t: DiamondGiftAndBagRes) {
                            // The bag is passed to the view before the choice list is built and
                            // shown.
                            view.onPropsLoaded(t.packProp)
                            val choiceList = arrayListOf<RedpackChoiceBean>()
                            // Diamond choices keep amount at its default 0 and carry the product's
                            // id, name and both prices from the list.
                            t.diamondGift.items.forEach {
                                choiceList.add(RedpackChoiceBean(type,
                                        it.name, it.price, it.price_dollar, productId = it.id))
                            }
                            view.showChoices(choiceList, t.diamondGift.instructions)
                        }
                    })

            repository.getDiamondGiftProducts()
                    .compose(RxSchedulers.ioToMainThread())
                    .subscribe(object : CallbackObserver<DiamondGiftProductRes>(disposables, view) {
                        override fun onNext(t: DiamondGiftProductRes) {

                        }
                    })
        }
    }

    /**
     * Waits one second before looking in the bag; the timer's disposable is added to the holder so
     * dispose cancels a pending check, and timer errors are ignored.
     */
    override fun payRedpack(productId: String) {
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: Long) {
                        checkRedpackProp(productId)
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    /**
     * With retryCount at 0, a product that never appears is checked six times about a second
     * apart: the first check plus five retries that raise retryCount to 5, after which a miss ends
     * the loop without telling the view.
     */
    private fun checkRedpackProp(productId: String) {
        repository.getDiamondRedpackBag()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<RedpackPropRes>(disposables, view) {
                    override fun onNext(t: RedpackPropRes) {
                        var exist = false
                        // The loop does not stop at a match, so a product id listed twice in the
                        // bag makes sendDiamondRedpack run twice.
                        for (item in t.items) {
                            if (item.id == productId) {
                                exist = true
                                view.sendDiamondRedpack(productId)
                                LogHelper.logError("doSendDiamondRedPack repeat = $retryCount")
                            }
                        }
                        // Not in the bag yet: check again later, at most 5 more times
                        if (!exist && retryCount < 5) {
                            retryCount++
                            payRedpack(productId)
                        }
                    }
                })
    }

    /**
     * On success reports type code 1, the same code loadRedpackProps uses for gift choices, with
     * no bean; on failure the base error handling runs first and then the view is asked to reload
     * its choices.
     */
    override fun sendGiftRedpack(bean: SendGiftRedpackBean) {
        repository.sendGiftRedpack(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(t: BaseResponse) {
                        view.onSendSuccess(1, null)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onNeedLoadChoices()
                    }
                })
    }

    /**
     * Same flow as sendGiftRedpack, but success reports type code 0, matching the diamond choices,
     * and hands back the bean that was sent.
     */
    override fun sendDiamondGiftRedpack(bean: SendDiamondGiftRedpackBean) {
        repository.sendDiamondGiftRedpack(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                    override fun onNext(t: BaseResponse) {
                        view.onSendSuccess(0, bean)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.onNeedLoadChoices()
                    }
                })

    }
}
