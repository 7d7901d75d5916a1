/*
 * Turns each screen request into one repository call: ring box, owned rings, description, ring
 * switch or prop apply. Each call is composed with RxSchedulers.ioToMainThread, and its onNext
 * hands the response to exactly one view callback. Every observer is a CallbackObserver built with
 * the shared netHelper and the view, and error reporting is left to that class. Constructing the
 * presenter is enough to wire it up, because the init block passes it to the view. dispose is
 * handed off to netHelper, the same holder all subscriptions were given.
 */
package com.zalranor.detective.module.info.usernest.nestring

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ApplyPropBean
import com.zalranor.detective.model.source.bean.ProposeBean
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.remote2.WeddingRepositoryImpl
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SelectRingRes
import com.zalranor.detective.model.source.response.UserRingRes
import com.zalranor.detective.model.source.response.WedDescriptionRes
import com.zalranor.detective.model.source.response.WedNestRingRes

class NestRingPresenter(view: NestRingContract.View2) : NestRingContract.Presenter {

    private val view: NestRingContract.View2
    private val netHelper: DisposableHolder = DisposableHolder()
    private val propRepository: PropRepository = PropRepository.getInstance(PropRemoteSource())
    private val nestRepository: WeddingRepositoryImpl = WeddingRepositoryImpl.getInstance(WeddingRemoteSource())

    init {
        this.view = view
        // The property initializers above run before this block, so the view receives a presenter
        // whose repositories and netHelper are already set.
        view.onSuccess2(this)
    }

    fun getView() = view
    /**
     * All observers below share this holder, so one dispose call covers every request made by this
     * presenter.
     */
    override fun dispose() {
        netHelper.dispose()
    }

    override fun selectRing(proposeBean: ProposeBean) {
        nestRepository.selectRing(proposeBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<SelectRingRes>(netHelper, view) {
                    // The SelectRingRes body is not read. Success alone makes the view reload the
                    // box.
                    override fun onNext(t: SelectRingRes) {
                        view.onRingSelected()
                    }
                })
    }

    override fun applyProp(applyPropBean: ApplyPropBean) {
        propRepository.applyProp(applyPropBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {
                    // Only success is reported, and the view reloads both lists itself.
                    override fun onNext(t: BaseResponse) {
                        view.onApplyPropSuccess()
                    }
                })
    }

    override fun loadUserRings() {
        // A single call with the fixed arguments 0 and 100 is made, and no further pages are
        // requested.
        nestRepository.getUserRings(0, 100)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<UserRingRes>(netHelper, view) {
                    override fun onNext(t: UserRingRes) {
                        view.showUserRings(t)
                    }
                })

    }

    override fun loadWedNestRings() {
        nestRepository.getRingBox()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<WedNestRingRes>(netHelper, view) {
                    override fun onNext(t: WedNestRingRes) {
                        // The box response carries both the capacity numbers and the items, so one
                        // callback updates the label and the grid.
                        view.showRingCapacity(t)
                    }
                })
    }

    override fun loadWedDescription() {
        nestRepository.getNestRingTip()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<WedDescriptionRes>(netHelper, view) {
                    override fun onNext(t: WedDescriptionRes) {
                        // The description response goes straight to the view, which shows its
                        // description field.
                        view.showDescription(t)
                    }
                })
    }
}
