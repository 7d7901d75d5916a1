/*
 * Loads notification messages from the NIM message history, turns them into inform beans for one
 * notice category, and pushes them to the view. loadInforms queries a page older than a given
 * time. convertMessages keeps messages whose notice_cate matches noticeCate. If a non-empty page
 * yields nothing, it queries again further back. checkFollowStates then asks the follow repository
 * about flagged senders and clears the ones FollowFilterFunction drops, and showInforms either
 * replaces or appends the view's list. followUser and markInform write flags into a message's
 * local extension, and every subscription is held in requestHelper until dispose().
 */
package com.zalranor.detective.module.info.userinfo.informlist.fragments

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.bean.CustomInformBean
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowStateResponse
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class InformListPresenter(val noticeCate: Int, val view: Contract.View2) :
    Contract.Presenter {
    /**
     * Collects the disposable of every subscription made here, so dispose() can cancel pending
     * queries and requests together.
     */
    private val requestHelper = DisposableHolder()
    /**
     * Lazy, so each repository is built only when a method first uses it.
     */
    private val userRepositoryLazy = lazy { UserRepositoryProvider.createRepository() }
    private val followRepositoryLazy = lazy { FollowRepositoryProvider.createRepository() }

    private val userRepository by userRepositoryLazy
    private val followRepository by followRepositoryLazy
    /**
     * Messages fetched per history query; fewer beans may reach the view because messages of other
     * categories are dropped.
     */
    val pageSize = 50
    /**
     * Key read from each message's remote extension and copied into bean.notice_business, where
     * "1" marks the bean for a follow-status check.
     */
    private val noticeBusinessKey = "notice_business"
    /**
     * Written as "true" into the local extension when markInform is called with state 1; nothing
     * in this class reads it back.
     */
    private val filterKey = "filter_notice_business"

    init {
        // The presenter hands itself to the view as soon as it is constructed.
        view.onSuccess2(this)
    }

    override fun followUser(bean: UserFollowBean, msgId: String) {
        userRepository.followUser(bean)
            .compose(RxErrorHandler.errorTransformer())
            .subscribe(object : CallbackObserver<FollowStateResponse>(requestHelper, view) {
                override fun onNext(t: FollowStateResponse) {
                    ToastUtils.showToastResId(R.string.has_followed)
                    // After a successful follow, the message is marked with state 1, which stores
                    // the filter flag.
                    markInform(msgId, 1)
                }
            })
    }

    /**
     * Wraps the NIM callback query in an Observable. It loads the message by uuid, adds one flag
     * to its local extension, saves it with updateIMMessage and reports the state to the view.
     * State 0 sets "clicked" and state 1 sets filterKey; any other state saves the map unchanged.
     */
    override fun markInform(msgId: String, state: Int) {
        Observable.create(ObservableOnSubscribe<Boolean> {
            NIMClient.getService(MsgService::class.java)
                .queryMessageListByUuid(listOf(msgId)).setCallback(object : RequestCallback<List<IMMessage>> {
                    override fun onFailed(p0: Int) {
                        it.onError(Throwable("消息已读缓存失败$p0"))
                    }

                    override fun onSuccess(msgList: List<IMMessage>) {
                        if (msgList.isNotEmpty()) {
                            val msg = msgList[0]
                            // A message without a local extension gets a new map, so the flag
                            // write below has somewhere to go.
                            val localExt = if (msg.localExtension == null) {
                                hashMapOf<String, Any>()
                            } else {
                                msg.localExtension
                            }
                            when (state) {
                                0 -> {
                                    localExt["clicked"] = "true"
                                }
                                1 -> {
                                    localExt[filterKey] = "true"
                                }
                            }
                            msg.localExtension = localExt
                            NIMClient.getService(MsgService::class.java).updateIMMessage(msg)
                            it.onNext(true)
                            it.onComplete()
                        } else {
                            // With no message for the uuid, false is emitted without completing;
                            // the observer ignores the Boolean, so view.updateState still runs.
                            it.onNext(false)
                        }

                    }

                    override fun onException(p0: Throwable) {
                        it.onError(p0)
                    }

                })
        }).compose(RxErrorHandler.errorTransformer())
            .subscribe(object : BaseObserver<Boolean>(view) {
                override fun onSubscribe(d: Disposable) {
                    // The disposable is also kept in requestHelper so dispose() can cancel this
                    // query.
                    super.onSubscribe(d, false)
                    requestHelper.addDisposable(d)
                }

                override fun onNext(result: Boolean) {
                    view.updateState(msgId, state)
                }
            })
    }

    /**
     * Only beans with a non-empty businessUid and notice_business "1" are sent for a status check,
     * as one comma-joined string with a trailing comma. For example, u1 and u2 become "u1,u2,".
     */
    private fun checkFollowStates(
        list: List<CustomInformBean>,
        isMore: Boolean
    ) {
        var uids = StringBuilder()
        list.forEach {
            if (!TextUtils.isEmpty(it.businessUid) && "1" == it.notice_business) {
                uids.append(it.businessUid).append(",")
            }
        }
        // When no bean qualifies, no request is made and the list is shown as is.
        if (!TextUtils.isEmpty(uids)) {
            followRepository.getFollowStatus(uids.toString())
                .map(FollowFilterFunction(list))
                .compose(RxErrorHandler.errorTransformer())
                .subscribe(object : CallbackObserver<List<CustomInformBean>>(requestHelper, view) {
                    override fun onNext(t: List<CustomInformBean>) {
                        showInforms(t, isMore)
                    }
                })
        } else {
            showInforms(list, isMore)
        }
    }

    /**
     * isMore selects appending a further page instead of replacing the list.
     */
    private fun showInforms(
        list: List<CustomInformBean>,
        isMore: Boolean
    ) {
        if (isMore) {
            view.appendInforms(list)
        } else {
            view.showInforms(list)
        }
    }

    /**
     * Builds an empty P2P message for AppConstants.typeId1002 at the given time as the anchor, and
     * asks for up to pageSize older messages. Each callback checks isDisposed, so nothing is
     * emitted after dispose() has cancelled the subscription.
     */
    override fun loadInforms(time: Long, isMore: Boolean) {
        Observable.create<List<IMMessage>> { emitter ->
            val anchor = MessageBuilder.createEmptyMessage(
                AppConstants.typeId1002, SessionTypeEnum.P2P, time)

            NIMClient.getService(MsgService::class.java)
                .queryMessageListEx(
                    anchor,
                    QueryDirectionEnum.QUERY_OLD,
                    pageSize,
                    false
                )
                .setCallback(object : RequestCallback<List<IMMessage>> {
                    override fun onSuccess(p0: List<IMMessage>) {
                        if (!emitter.isDisposed) {
                            emitter.onNext(p0)
                            emitter.onComplete()
                        }
                    }

                    override fun onFailed(p0: Int) {
                        if (!emitter.isDisposed) {
                            emitter.onError(Throwable("获取异常$p0"))
                        }
                    }

                    override fun onException(p0: Throwable) {
                        if (!emitter.isDisposed) {
                            emitter.onError(p0)
                        }
                    }

                })
        }
            .compose(RxErrorHandler.errorTransformer())
            .subscribe(object : BaseObserver<List<IMMessage>>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    requestHelper.addDisposable(d)
                }

                override fun onNext(result: List<IMMessage>) {
                    // An empty page still reaches the view as an empty list, appended or shown
                    // according to isMore.
                    if (result.isEmpty()) {
                        if (isMore) {
                            view.appendInforms(arrayListOf())
                        } else {
                            view.showInforms(arrayListOf())
                        }
                    } else {
                        convertMessages(result, isMore)
                    }
                }
            })
    }

    /**
     * Gray color used for the invite_from span in fromSource.
     */
    var textColor = Color.parseColor("#8E8E8E")
        private set

    /**
     * Messages without a remote extension, or whose "extra" is not a HashMap, are skipped. Beans
     * are built only for those whose category equals noticeCate.
     */
    private fun convertMessages(
        messages: List<IMMessage>,
        isMore: Boolean
    ) {
        Observable.create(ObservableOnSubscribe<MutableList<CustomInformBean>> {
            val list = arrayListOf<CustomInformBean>()
            messages.forEach { msg ->
                if (msg.remoteExtension != null) {
                    val extra = msg.remoteExtension["extra"]
                    val extraUids = msg.remoteExtension[noticeBusinessKey]
                    val extraUidString = extraUids?.toString()
                    if (extra is HashMap<*, *>) {
                        val extraMap = extra as HashMap<String, Any?>
                        val cate = extraMap["notice_cate"]
                        // A missing or non-Int notice_cate counts as 1. For example, the string
                        // "2" falls back to 1, so it shows up in a category-1 list.
                        val cateInt = if (cate is Int) {
                            cate
                        } else {
                            1
                        }
                        if (cateInt == noticeCate) {
                            val inform = CustomInformBean().also { bean ->
                                bean.cate = cateInt
                                bean.time = msg.time
                                // notice_business is set only when the extension value is
                                // non-empty; otherwise the bean keeps its default.
                                if (!TextUtils.isEmpty(extraUidString)) {
                                    bean.notice_business = extraUidString
                                }
                                bean.msgId = msg.uuid
                                // businessUid stays null when "uid" is absent, and
                                // checkFollowStates then skips that bean.
                                bean.businessUid = extraMap["uid"]?.toString()
                                bean.image = extraMap["image"]?.toString() ?: ""
                                bean.description = extraMap["description"]?.toString() ?: ""
                                bean.image_uri = extraMap["image_uri"]?.toString() ?: ""
                                bean.uri = extraMap["uri"]?.toString() ?: ""
                                bean.title = extraMap["title"]?.toString() ?: ""
                                bean.contentImage = extraMap["notice_image"]?.toString() ?: ""
                                val invitedFrom = extraMap["invite_from"]
                                // fromSource becomes the come_from resource text followed by the
                                // invite_from value, and the whole value is colored textColor.
                                if (invitedFrom != null) {
                                    val builder = SpannableStringBuilder(StringHelper.getResourceString(R.string.come_from))
                                    val resultSpan = SpannableString(invitedFrom.toString())
                                    resultSpan.setSpan(
                                        ForegroundColorSpan(textColor),
                                        0,
                                        resultSpan.length,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                    )
                                    builder.append(resultSpan)
                                    bean.fromSource = builder
                                }
                            }
                            list.add(inform)
                        }
                    }
                }
            }
            it.onNext(list)
            it.onComplete()
        }).compose(RxErrorHandler.errorTransformer())
            .subscribe(object : BaseObserver<MutableList<CustomInformBean>>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    requestHelper.addDisposable(d)
                }

                override fun onNext(result: MutableList<CustomInformBean>) {
                    if (result.isEmpty()) {
                        // A page that had messages but no matching category triggers a new query
                        // anchored just before the page's last message. For example, a last time
                        // of 1000 gives 999. This repeats until a page matches or the history runs
                        // out.
                        if (!messages.isEmpty()) {
                            //继续向前查询,补偿机制
                            val preRecord = messages[messages.size - 1]
                            loadInforms(preRecord.time - 1L, isMore)
                        } else {
                            checkFollowStates(result, isMore)
                        }
                    } else {
                        checkFollowStates(result, isMore)
                    }
                }
            })
    }


    /**
     * Cancels every subscription held in requestHelper; callbacks that arrive afterwards are
     * dropped by the isDisposed checks in loadInforms.
     */
    override fun dispose() {
        requestHelper.dispose()
    }
}
