/*
 * Gets the CMS slides for a content id and sends them to the view on the main thread. Building the
 * presenter is enough to connect it: its init block gives the view this instance through
 * onSuccess2. The loadContent request is tracked in a DisposableHolder, so dispose cancels it.
 */
package com.zalranor.detective.module.info.commonservice

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.CmsRemoteSource
import com.zalranor.detective.model.source.remote2.CmsSlideRepository
import com.zalranor.detective.model.source.response.CmsSlideResponse
import io.reactivex.disposables.Disposable

class CommonServicePresenter(private val view: CommonServiceContract.View2) : CommonServiceContract.Presenter {
	/**
	 * The repository is set up through setInstance with a new CmsRemoteSource each time a
	 * presenter is built.
	 */
	private val repository = CmsSlideRepository.setInstance(CmsRemoteSource())
	private val disposables: DisposableHolder = DisposableHolder()

	override fun dispose() {
		disposables.dispose()
	}

	/**
	 * Runs after both properties above are initialized, so the view gets a presenter that is ready
	 * to use.
	 */
	init {
		view.onSuccess2(this)
	}

	override fun loadContent(contentId: String) {
		repository.getCmsSlides(contentId)
				.compose(RxSchedulers.ioToMainThread())
				.subscribe(object : BaseObserver<CmsSlideResponse>(view) {
					override fun onNext(cmsSlideResponse: CmsSlideResponse) {
						view.showSlides(cmsSlideResponse)
					}

					override fun onSubscribe(d: Disposable) {
						// Passes false like the club list loads; the request is tracked so
						// dispose can cancel it.
						super.onSubscribe(d, false)
						disposables.addDisposable(d)
					}
				})
	}
}
