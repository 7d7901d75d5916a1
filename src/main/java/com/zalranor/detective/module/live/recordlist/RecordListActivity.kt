/*
 * Shows the audio recordings supplied by the presenter as a list where each row can be played,
 * shared or deleted. initData wires the toolbar back button, creates the presenter and checks the
 * storage read and write permissions; once they are granted, or after the user is asked again,
 * setupRecordList builds the adapter and asks the presenter to load records, which come back
 * through showRecords. Play offers the system player through an ACTION_VIEW intent or the in-app
 * CommonAudioFragment, share sends an ACTION_SEND intent, and a long press asks for confirmation
 * before deleting the file and removing its row.
 */
package com.zalranor.detective.module.live.recordlist

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.AudioPlayBean
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.module.home.fragments.commonaudio.CommonAudioFragment
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.PhotoFileProvider
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.util.PermissionUtil
import io.reactivex.functions.Consumer
import java.io.File

/**
 *
 * 录音文件列表页面
 */
class RecordListActivity : BaseActivity(), RecordListContract.View2 {

    /**
     * Callers open this screen with the Intent from createIntent.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, RecordListActivity::class.java)
        }
    }

    /**
     * Set only through setPresenter and null until the presenter registers itself.
     */
    private var presenter: RecordListContract.Presenter? = null
    /**
     * Null until setupRecordList runs after the permission path; the click listeners below
     * dereference it with !!.
     */
    var adapter: AudioRecordAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_record_audio_list
    }

    override fun initData() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        // The instance is not stored here; setupRecordList later uses whatever setPresenter
        // received, and loadRecords is skipped while that is still null.
        RecordListPresenterImpl(this)

        //先检测读写存储卡权限,再读取本地文件
        PermissionUtil.checkGrantedPermission(this, object : PermissionUtil.RequestPermissionLisenter {
            override fun onRequestSucceed() {
                setupRecordList()
            }

            override fun onRequestFail() {
                // Shown when the storage permissions are missing: the left button closes the
                // screen and the right button requests them again.
                DialogUtils2.showPermissionDialog(this@RecordListActivity, StringHelper.getResourceString(R.string.permission_tip_title), getString(R.string.permission_read_write_record),
                        StringHelper.getResourceString(R.string.permission_cancel),
                        StringHelper.getResourceString(R.string.go_open),
                        object : DialogButtonListener {
                            override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                                finish()
                                return false
                            }

                            override fun onRightClick(dialog: Dialog, v: View): Boolean {
                                // The result flag is ignored, so setupRecordList runs whether or
                                // not the user grants the permissions.
                                RxPermissions(this@RecordListActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(object : Consumer<Boolean> {
                                    override fun accept(result: Boolean) {
                                        setupRecordList()
                                    }
                                })
                                return false
                            }

                        })
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    }

    /**
     * Builds the adapter, binds it to the RecyclerView, adds a 0.5dp divider and the click
     * listeners, then asks the presenter for records; the list stays empty until showRecords
     * delivers them.
     */
    private fun setupRecordList() {
        adapter = AudioRecordAdapter(ArrayList())
        adapter?.bindToRecyclerView(findViewById(R.id.rvRecordAudios))
        findViewById<RecyclerView>(R.id.rvRecordAudios).addItemDecoration(DividerItemDecoration(this@RecordListActivity, 1, DisplayUtils.dp2px(this@RecordListActivity, 0.5f), Color.parseColor("#484855")))

        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Guards against a click delivered for a position past the current rows, such as a
                // row that was just removed.
                if (position < this@RecordListActivity.adapter!!.itemCount) {
                    val item = this@RecordListActivity.adapter!!.getItem(position)
                    // view is one of the children registered in AudioRecordAdapter.convert; only
                    // ivPlay and ivShare are handled, and any other id does nothing.
                    when (view?.id) {
                        R.id.ivPlay -> {
                            choosePlayer(item!!.filePath, item.name)
                        }
                        R.id.ivShare -> {
                            shareFile(item!!.filePath)
                        }
                    }
                }
            }
        })

        adapter?.onItemLongClickListener = DeleteLongClickListener(this)

        presenter?.loadRecords()
    }

    /**
     * Nested rather than inner, so it holds the activity explicitly; as a nested class it can
     * still call the activity's private deleteRecordFile and read its adapter.
     */
    class DeleteLongClickListener(private val activity: RecordListActivity) : BaseQuickAdapter.OnItemLongClickListener {

        /**
         * Keeps the row's item and the position from the long press, so the right button can act
         * on them after the dialog is shown.
         */
        class ConfirmDeleteListener(private val item: AudioRecordBean, private val listener: DeleteLongClickListener, private val position: Int) : DialogButtonListener {

            override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                return false
            }

            override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                listener.activity.deleteRecordFile(item.filePath)
                // The row is removed by the position captured at long-press time, once the file
                // is no longer on disk.
                if (!File(item.filePath).exists()) {
                    listener.activity.adapter?.remove(position)
                }
                return false
            }
        }

        /**
         * Opens the delete confirmation for the pressed row; returning true marks the long press
         * as handled even when the position is out of range.
         */
        override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
            if (position < activity.adapter!!.itemCount) {
                activity.adapter!!.getItem(position)?.run {
                    DialogUtils2.showListenerDialog(activity, activity.getString(R.string.confirm_delete_record), ConfirmDeleteListener(this, this@DeleteLongClickListener, position))
                }
            }
            return true

        }
    }

    /**
     * Any exception from the file calls is printed and swallowed, and nothing tells the user the
     * delete failed.
     */
    private fun deleteRecordFile(filePath: String) {
        try {
            val file = File(filePath)
            // The success toast shows only when the file existed and delete returned true.
            if (file.exists() && file.delete()) {
                ToastUtils.showToastResId(R.string.delete_file_success)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lets the user pick a player: position 0 is the system player and position 1 the in-app
     * player, matching the order of the two SelectItems.
     */
    private fun choosePlayer(filePath: String, name: String) {
        DialogUtils2.showSelectDialog(this,
                arrayListOf(SelectItem(getString(R.string.system_media_player)), SelectItem(getString(R.string.app_inside_media_player))),
                object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        when (position) {
                            0 -> {//调用系统播放器
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    // From API 24 on, a file URI in an intent throws
                                    // FileUriExposedException, so a content URI from
                                    // PhotoFileProvider with the package name as authority is used
                                    // and read access is granted to the receiving app.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        val uri: Uri
                                        uri = PhotoFileProvider.getUriForFile(this@RecordListActivity, packageName, File(filePath))
                                        // The MIME type is fixed to audio/aac whatever the file
                                        // holds.
                                        intent.setDataAndType(uri, "audio/aac")
                                    } else {
                                        intent.setDataAndType(Uri.fromFile(File(filePath)), "audio/aac")
                                    }
                                    // If no app handles the intent, startActivity throws and the
                                    // catch shows the play-failed toast.
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    ToastUtils.showToastResId(R.string.play_failed)
                                }
                            }
                            1 -> {//内置播放器播放
                                // Passes the path and name to CommonAudioFragment inside an
                                // AudioPlayBean.
                                CommonAudioFragment.newInstance(AudioPlayBean(filePath, name)).show(supportFragmentManager, "CommonAudioFragment")
                            }
                        }
                    }
                })
    }

    private fun shareFile(filePath: String) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            // Same URI rule as in choosePlayer: a content URI with read permission from API 24 on,
            // and a plain file URI below that.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, PhotoFileProvider.getUriForFile(applicationContext, packageName, File(filePath)))
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(filePath)))
            }
            shareIntent.type = "*/*"
            startActivity(shareIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToastResId(R.string.share_failed)
        }
    }

    override fun getPresenter(): RecordListContract.Presenter? {
        return presenter
    }

    override fun initView() {

    }

    /**
     * Replaces the whole list. When the adapter reports an empty-view count of 0, a view from
     * EmptyLayoutUtils is set so that an empty list shows that layout.
     */
    override fun showRecords(list: List<AudioRecordBean>) {
        adapter?.setNewData(list)
        if (adapter?.emptyViewCount == 0) {
            adapter?.emptyView = EmptyLayoutUtils.createEmptyView(this)
        }
    }

    override fun setPresenter(presenter: RecordListContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Shows the error message as a toast; the list itself is left as it was.
     */
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

}
