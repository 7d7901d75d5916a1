package com.zalranor.detective.module.game.waitroom

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.Md5Utils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseGamingActivity
import com.zalranor.detective.model.callback.ChangeCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.PageStateCallback
import com.zalranor.detective.model.net.download.aria.SingleDownloadModule
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.module.playbook.playbookdetail.PlaybookRoleActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.audio.RtcListener
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.utils.netease.customchatroom.GamingChatRoomMsgFragment
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.zpack.Adapter
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_wait_room.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class WaitRoomActivity : BaseGamingActivity(), WaitRoomView {

    companion object {

        /**
         * The room id is passed under the "roomId" extra key.
         */
        fun createIntent(context: Context, roomId: String): Intent {
            val intent = Intent(context, WaitRoomActivity::class.java)
            intent.putExtra("roomId", roomId)
            return intent
        }
    }

    private var presenter: WaitRoomPresenter? = null


    private val playerInfoList = arrayListOf<UserSettingResponse.PlayerInfo>()

    private var roomId: String = ""
    private var selfUid: String = ""

    private lateinit var choosePlaybookListener: WaitRoomGameListener

    private val playerAdapter: PlayerAdapter by lazy { (PlayerAdapter(arrayListOf())) }

    private val waitAdapter: WaitPlayerAdapter by lazy { WaitPlayerAdapter(arrayListOf()) }

    private lateinit var downloadModule: SingleDownloadModule

    private var downloaded = false
    private var extracted = false

    private var currentPlayBookId: String? = null
    var choosePlaybookTips: TextView? = null

    private fun downloadPlaybook() {
        val playBookSource = PlayBookManager.getInstance().getPendingSource()
        val playBookTarget = PlayBookManager.getInstance().getPendingTarget()
        if (TextUtils.isEmpty(playBookSource) || TextUtils.isEmpty(playBookTarget)) {
            ToastUtils.showToastResId(R.string.load_playbook_failed)
            currentPlayBookId = null
            return
        }
        val finalPlayBookId = PlayBookManager.getInstance().getUserTitle()
        val md5 = Md5Utils.md5(finalPlayBookId) + ".zip"
        val filePath = File(PlayBookManager.getPlaybookDir(this), md5)
        // Any earlier archive under this name is removed first so the download starts from an
        // empty file.
        if (filePath.exists()) {
            filePath.delete()
        }
        downloadModule.start(playBookSource, filePath.absolutePath, object : PageStateCallback {
            override fun onLoadSuccess() {
            }

            // The completed-download work runs in onLoadFail; onLoadSuccess does nothing. Progress
            // 100 is reported with false, while the true flag is only sent once extraction reaches
            // 1.0.
            override fun onLoadFail() {
                tvPrepare.text = getString(R.string.download_complete)
                // Drops the ".zip" suffix, so the saved key is the bare md5 of the title;
                // checkPlaybookVersion reads the setting with that same key.
                PlayBookManager.getInstance().saveSetting(md5.substring(0, md5.length - 4), playBookTarget)
                onDownloadFinished()
                gameStreamService!!.sendHaRequest(100, false, gameToken, finalPlayBookId)
            }

            override fun onRefresh() {
                LogHelper.logError("start download")
            }

            override fun onLoadStart() {
                LogHelper.logError("retry download")
            }

            override fun onPageSelected(page: Int) {
                val cvt = System.currentTimeMillis()
                // report progress to the server at most once per second
                if (cvt - lastActionTime >= 1000) {
                    lastActionTime = cvt
                    gameStreamService!!.sendHaRequest(page, false, gameToken, finalPlayBookId)
                }
                //show progress
                tvPrepare.text = String.format(getString(R.string.download_progress), page)
            }

            // onLoadComplete is treated as the download failure path and offers a retry.
            override fun onLoadComplete() {
                showRetryDialog(true)
            }
        })
    }

    fun showRetryDialog(retryDownload: Boolean) {
        DialogUtils2.showTwoTextDialog(this, if (retryDownload) StringHelper.getResourceString(R.string.retry_download) else StringHelper.getResourceString(R.string.retry_extract),
                StringHelper.getResourceString(R.string.exit_room), StringHelper.getResourceString(R.string.redownload), object : DialogButtonListener {
            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                // The left button is labelled as exit-room and sends a quit request; the right
                // button is labelled as re-download and calls exitRoom(). Returning false from
                // either is passed back to DialogUtils2.
                presenter?.quitRoom(DetectiveMessages.QuitRoomRequest.newBuilder().setValue(gameToken).build())
                return false
            }

            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                exitRoom()
                return false
            }
        })
    }

    private var lastActionTime = 0L

    private fun checkPlaybookVersion() {
        val playbookId = PlayBookManager.getInstance().getUserTitle()
        gameStreamService!!.sendEgRequest(DetectiveMessages.GetPlaybookPasswordRequest.newBuilder().setThird(roomId)
                .setFirst(playbookId).setSecond(PlayBookManager.getInstance().getSetting(Md5Utils.md5(playbookId))).build(),
                object : ChangeCallback<DetectiveMessages.GetPlaybookPasswordResponse> {
                    override fun onChanged(data: DetectiveMessages.GetPlaybookPasswordResponse) {
                        val filePath: File = File(PlayBookManager.getPlaybookDir(this@WaitRoomActivity), Md5Utils.md5(playbookId) + ".zip")
                        if (filePath.exists()) {
                            // The manager is reset before extracting so content from a previous
                            // playbook does not mix with the new one.
                            PlayBookManager.getInstance().reset()
                            extractPlaybook(filePath.absolutePath, data.password)
                        } else {
                            showMessage(getString(R.string.check_playbook_version_failed))
                            // Clearing currentPlayBookId on every failure path lets the same
                            // playbook be requested again later.
                            currentPlayBookId = null
                        }
                    }

                    override fun onCleared() {
                        currentPlayBookId = null
                        showMessage(getString(R.string.error_playbook))
                    }
                })
    }

    private fun extractPlaybook(filePath: String, password: String) {
        tvPrepare.text = getString(R.string.extracting_playbook)
        // Screens narrower than 1000 px decode playbook images at half size (sample size 2) to
        // save memory; wider screens use full size.
        if (DisplayUtils.getScreenWidth(this) < 1000) {
            PlayBookManager.getInstance().setSampleSize(2)
        } else {
            PlayBookManager.getInstance().setSampleSize(1)
        }
        Observable.create(ObservableOnSubscribe<Float> {
            val result = Adapter.extractPackage(this@WaitRoomActivity, filePath, password, object : Adapter.ExtractHandler {
                override fun onExtract(filename: String, fileBuf: ByteArray, progress: Float) {
                    try {
                        saveExtractedFile(filename, fileBuf)
                    } catch (e: Exception) {
                        // The isDisposed guard avoids emitting after the subscriber has gone.
                        // onNext still runs after an error here, and after a terminal event RxJava
                        // ignores further emissions.
                        if (!it.isDisposed) {
                            it.onError(Exception(""))
                        }
                    }
                    it.onNext(progress)
                    // Completion relies on the extractor reporting exactly 1.0f for the last file;
                    // any other final value leaves the stream open.
                    if (progress == 1.0f) {
                        it.onComplete()
                    }
                }
            })
            // A false result from extractPackage becomes an error, which clears the playbook data
            // and offers to retry extraction.
            if (!result) {
                if (!it.isDisposed) {
                    it.onError(Exception(""))
                }
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Handing the disposable to the presenter lets the presenter cancel
                        // extraction together with its other work.
                        presenter?.addDisposable(d)
                    }

                    override fun onNext(it: Any) {
                        onProgress((it as Number).toFloat())
                    }

                    override fun onError(e: Throwable) {
                        PlayBookManager.getInstance().clearAll(this@WaitRoomActivity)
                        showRetryDialog(false)
                    }

                    fun onProgress(it: Float) {
                        // Only the final progress value has an effect; intermediate values are not
                        // shown.
                        if (it == 1.0f) {
                            extracted = true
                            gameStreamService!!.sendHaRequest(100, true, gameToken, PlayBookManager.getInstance().getUserTitle())
                            PlayBookManager.getInstance().setFinished(true)
                            // The tag on clPrepare holds a pending prepare state as an Int; it is
                            // applied once extraction finishes.
                            if (clPrepare.tag != null) {
                                updatePrepareBackground(clPrepare.tag!! as Int)
                            }
                        }
                    }
                })
    }

    private fun saveExtractedFile(filename: String, bytes: ByteArray) {
        // Entry names look like "KIND@name"; everything after the first "@" is kept. With no "@",
        // indexOf returns -1 and the whole name is kept, e.g. "a.bin" stays "a.bin".
        val filenameToSave = filename.substring(filename.indexOf("@") + 1)
        when {
            filename.startsWith("TEXT") -> {
                PlayBookManager.getInstance().putHtmlContent(filenameToSave, String(bytes))
            }
            filename.startsWith("IMAGE") -> {
                if (PlayBookManager.getInstance().isWebp(bytes)) {
                    // The timestamp suffix keeps two entries with the same name from overwriting
                    // each other's cache file.
                    val file = cacheFile("WEBP-$filenameToSave${System.currentTimeMillis()}")
                    val stream = FileOutputStream(file)
                    stream.write(bytes)
                    stream.close()
                    PlayBookManager.getInstance().putImageFile(filenameToSave, file, 1)
                } else {
                    PlayBookManager.getInstance().putImageBytes(filenameToSave, bytes)
                }
            }
            filename.startsWith("AUDIO") -> {
                val file = cacheFile("BGM-$filenameToSave${System.currentTimeMillis()}")
                val stream = FileOutputStream(file)
                stream.write(bytes)
                stream.close()
                // AUDIO entries are stored through putImageFile as well; the trailing 1 or 2 is
                // what distinguishes image files from audio files here.
                PlayBookManager.getInstance().putImageFile(filenameToSave, file, 2)
            }
            // Checked last, so a name starting with TEXT, IMAGE or AUDIO is never parsed as a
            // scenario even if it ends in ".bin". Names that match no branch are dropped silently.
            filename.endsWith(".bin") -> {
                val cs = DetectiveProto.CaseScenario.parseFrom(bytes)
                PlayBookManager.getInstance().setBookState(cs)
            }
        }
    }

    private fun cacheFile(name: String): File {
        val base = cacheDir.canonicalFile
        // Both sides must be canonical for the prefix check below to compare like with like.
        val file = File(base, name).canonicalFile
        // canonicalFile resolves ".." and symlinks, so a name taken from an archive entry cannot
        // place the file outside cacheDir; the separator suffix also rejects a sibling directory
        // such as "cache2" that merely shares the prefix.
        if (!file.path.startsWith(base.path + File.separator)) {
            throw IOException("Invalid entry name: $name")
        }
        return file
    }

    override fun setVoiceState(mute: Boolean, speakerOn: Boolean) {
        super.setVoiceState(mute, speakerOn)
        ivMuteSelf.setImageResource(if (mute) R.drawable.ic_broadcaster_muting else R.drawable.ic_broadcaster_voicing)
        updateMuteState(selfUid, mute)
    }

    private var chatFragment: GamingChatRoomMsgFragment? = null
    private var gameStreamService: GameStreamService? = null
    private var serviceConnection: ServiceConnection? = null

    private var helper: RtcListener? = null

    private fun initChatFragment() {
        chatFragment = GamingChatRoomMsgFragment()
        val bundle = Bundle()
        bundle.putBoolean("showInput", false)
        chatFragment?.arguments = bundle
        // showInput=false makes the chat fragment display messages without an input box in this
        // screen.
        com.blankj.utilcode.util.FragmentUtils.add(supportFragmentManager, chatFragment!!, R.id.flChatContainer)
    }

    private fun initPlayerList() {

        rvWaitPlayers.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        waitAdapter.bindToRecyclerView(rvWaitPlayers)
        waitAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = waitAdapter.getItem(position)
                if (data != null) {
                    val uid = data.uid
                    if (uid != null) {
                        showUserCard(uid)
                    }
                }
            }
        })
        rvWaitPlayers.setHasFixedSize(true)
    }


    private val playerUids: ArrayList<String> = arrayListOf()
    private val waitingUids: ArrayList<String> = arrayListOf()

    private var playbookKey: String? = null

    var emptyPlaybookTips: TextView? = null

    private fun initEmptyView() {
        val emptyView = EmptyLayoutUtils.inflateLayout(this, R.layout.recyclerview_empty_layout_wait_players)
        emptyPlaybookTips = emptyView.findViewById(R.id.tvEmptyPlaybookTips)
        choosePlaybookTips = emptyView.findViewById(R.id.tvChoosePlaybook)

        choosePlaybookTips?.setOnClickListener(choosePlaybookListener)
        com.blankj.utilcode.util.ClickUtils.applyPressedViewScale(choosePlaybookTips)

        playerAdapter.emptyView = emptyView

        // Stable ids need the adapter to supply consistent item ids for each row.
        playerAdapter.setHasStableIds(true)
        playerAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = playerAdapter.getItem(position)

                if (data != null) {
                    // A row with playerInfo is a seat already taken, so a tap opens the player's
                    // card; an empty seat selects its character.
                    if (data.playerInfo != null) {
                        //player click
                        showUserCard(data.playerInfo!!.uid)
                    } else {
                        //character click
                        selectCharacter(data.characterInfo.id)
                    }
                }
            }

        })
        playerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = playerAdapter.getItem(position)

            if (data != null) {
                when (view.id) {
                    R.id.iv_role_avatar -> {
                        // Every character is converted for the role viewer, and position is passed
                        // so the viewer opens on the tapped role.
                        val characterList = playerAdapter.data.map {
                            val ch = it.characterInfo
                            PlayBookDetailResponse.CharactersBean().apply {
                                nickname = ch.subtitle
                                image = ch.summary
                                description = ch.body
                                gender = ch.gender.number.toString()
                            }
                        }
                        startActivity(PlaybookRoleActivity.createIntent(this@WaitRoomActivity, characterList, position, true))
                    }
                    R.id.llSelect -> {
                        selectCharacter(data.characterInfo.id)
                    }
                }
            }

        }

        playerAdapter.bindToRecyclerView(rvPlayers)
    }

}
