/*
 * Shows a user's favorite playbooks and lets them add, delete and sort entries and write, edit or
 * clear a recommendation of up to 140 characters on each one. In initData the presenter is created
 * and registers itself through onSuccess2, and the list for the account taken from the intent is
 * then loaded. The presenter callbacks for create, sort and recommendation edits each reload the
 * whole list, and showFavoriteBooks rebuilds the adapter from the response. Both add entry points
 * use request code 103, and onActivityResult turns the picked id into a create request. The
 * recommendation menu sends its "refer comment" choice through the presenter, which returns the
 * result in showComment.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.choice.TitledChoiceEntity
import com.zalranor.detective.model.source.response.CreateBookRequset
import com.zalranor.detective.model.source.response.FavoriteBookDeteleRequest
import com.zalranor.detective.model.source.response.FavoriteBookResponse
import com.zalranor.detective.model.source.response.PlaybookCommentResponse
import com.zalranor.detective.model.source.response.RecommendationEditRequest
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.AdjustSortBookFragment
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.module.playbook.playbookfilter.PlaybookFilterActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_add_favorite_play_book.*

class AddFavoritePlayBookActivity : BaseActivity(), FavoriteBookContract.BookView {

    // Set only by onSuccess2, so it stays null until the presenter has registered itself.
    private var presenter: FavoriteBookContract.Presenter? = null
    // This is the user id from the "account" extra. Every reload uses it, and it is also handed to
    // the sort fragment.
    var account = ""
        private set
    // Set by showFavoriteBooks: true when the last response had no items, false otherwise.
    private var empty = false
    // Starts as true. The tvEdit click flips it and pushes the new value to the adapter.
    var editing = true

    lateinit var recInfoAdapter: AddFavoriteBookAdapter

    companion object {
        /**
         * Puts the uid under the "account" extra, which is the key initData reads.
         */
        fun newIntent(context: Context, uid: String): Intent {
            val intent = Intent(context, AddFavoritePlayBookActivity::class.java)
            intent.putExtra("account", uid)
            return intent
        }
    }

    override fun getPresenter() = presenter

    override fun initData() {
        // The presenter constructor is expected to call onSuccess2 on this view; getPresenter()
        // stays null until then and every call through it is skipped silently.
        FavoriteBookPresenter(this)
        // The intent must carry the extra set by newIntent, because assigning a null platform
        // String to this non-null property throws.
        account = intent.getStringExtra("account")
        getPresenter()?.loadFavoriteBooks(account)
    }

    override fun getLayoutId() = R.layout.activity_add_favorite_play_book

    override fun initView() {
        comtlbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })

        llAddNodata.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // Opens the playbook picker from the empty state. The picked id comes back in
                // onActivityResult under request code 103.
                startActivityForResult(PlaybookFilterActivity.newIntent(this@AddFavoritePlayBookActivity,
                        0,
                        1,
                        true, false, ""),
                        103)
            }
        })

        tvSortbook.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                val fragment = AdjustSortBookFragment.newInstance(account)
                // The fragment is shown under a fixed tag and receives only the account id.
                fragment.show(supportFragmentManager, "AdjustSortBookFragment")
            }
        })

        // Starts empty and is filled only by showFavoriteBooks.
        recInfoAdapter = AddFavoriteBookAdapter(R.layout.item_favorite_book, arrayListOf()).apply {
            bindToRecyclerView(editRV)
            setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    val item = recInfoAdapter.getItem(position)!!
                    // the last entry is the trailing "add" tile
                    if (position == recInfoAdapter.data.size - 1) {
                        // After showFavoriteBooks the list holds one extra copied entry. For
                        // example, with 3 real items the size is 4, so only position 3 opens the
                        // picker and positions 0 to 2 do nothing here.
                        startActivityForResult(PlaybookFilterActivity.newIntent(this@AddFavoritePlayBookActivity,
                                0,
                                1,
                                true, false, ""),
                                103)
                    }
                }
            })
            setOnItemChildClickListener(ChildClickListener())
        }

        tvEdit.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // The button label alternates between the modification and affirm strings as the
                // mode flips.
                if (editing) {
                    tvEdit.text = getString(R.string.modification)
                    editing = false
                } else {
                    tvEdit.text = getString(R.string.affirm)
                    editing = true
                }
                if (recInfoAdapter != null) {
                    recInfoAdapter.setEditMode(editing)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful picker results that carry data are handled. The id is read from
        // "playBookId", and an empty or missing id is ignored.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            val resultId = data.getStringExtra("playBookId")
            if (!TextUtils.isEmpty(resultId))
                createBook(resultId)
        }
    }

    inner class ChildClickListener : OnNoDoubleItemChildClickListener() {
        override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // Skips positions that are past the end of the current data, such as clicks that
            // arrive while the list is being replaced.
            if (recInfoAdapter.data.size > position) {
                val item = recInfoAdapter.getItem(position)
                item ?: return

                when (view?.id) {
                    R.id.tv_bookName -> {
                        startActivity(PlayBookDetailActivity.createIntent(this@AddFavoritePlayBookActivity, item.playbook_id))
                    }

                    R.id.rlRecommend -> {
                        // If there is no recommendation yet, an empty editor opens directly.
                        // Otherwise the menu opens with a null playbookId, so it has no "refer
                        // comment" entry.
                        if (item.recommendation.isEmpty()) {
                            val config = FloatEditorConfig.Builder()
                                    .setHint(getString(R.string.add_recomment_max_write))
                                    .setTitle(getString(R.string.add_recommend))
                                    .setInitialText("")
                                    .setInputType(1)
                                    .setMaxLength(140)//最大输入长度
                                    .setAllowEmptySubmit(false)
                                    .setMaxLines(0)
                                    .build()
                            FloatEditorDialog.start(this@AddFavoritePlayBookActivity, config, object : FloatEditorCallback {
                                override fun onSubmit(content: String) {
                                    // item.id is the id of the favorite entry, not of the
                                    // playbook. The other handlers pass it as bestid in the same
                                    // way.
                                    val switchParam = RecommendationEditRequest(item.id.toString(), content)
                                    getPresenter()?.editRecommendation(switchParam)
                                }
                            })
                        } else {
                            showItemMenu(item.recommendation, item.id.toString(), null)
                        }
                    }

                    R.id.ivRecommentEdit -> {
                        var playBookId: String? = null
                        // Only playbooks with is_evaluated == 1 get a non-null playbookId, which
                        // is what adds the "refer comment" entry to the menu.
                        if (item.playbook.is_evaluated == 1) playBookId = item.playbook_id
                        showItemMenu(item.recommendation, item.id.toString(), playBookId)
                    }
                    R.id.iv_delete -> {
                        // The playbook name is formatted into the confirmation text.
                        val hitn = String.format(getString(R.string.delete_favoritebook), item.playbook.name)
                        DialogUtils2.showTwoTextDialog(this@AddFavoritePlayBookActivity, hitn, getString(R.string.cancel), getString(R.string.affirm), object : DialogButtonListener {
                            override fun onRightClick(mDialog: Dialog, view: View): Boolean {
                                val switchParam = FavoriteBookDeteleRequest(item.id)
                                getPresenter()?.deleteBook(switchParam)
                                return false
                            }

                            override fun onLeftClick(mDialog: Dialog, view: View): Boolean {
                                return false
                            }
                        })
                    }

                }
            }
        }
    }

    private fun createBook(playBookId: String) {
        // Reached only from onActivityResult, and only with a non-empty id.
        getPresenter()?.createBook(CreateBookRequset(playBookId, ""))
    }

    // Each successful change reloads the full list from the presenter instead of patching the
    // adapter.
    override fun onBookCreated() {
        getPresenter()?.loadFavoriteBooks(account)
    }

    override fun onBookSorted() {
        getPresenter()?.loadFavoriteBooks(account)
    }

    override fun onRecommendationEdited() {
        getPresenter()?.loadFavoriteBooks(account)
    }

    override fun onBookDeleted() {
    }

    override fun showFavoriteBooks(response: FavoriteBookResponse) {
        // Played entries are counted before the copied entry is appended, so that copy is never
        // counted. For example, 5 items with 2 played are formatted as (2, 5).
        if (response.items.size > 0) {
            empty = false
            var count = 0
            for (item in response.items) {
                if (item.playbook.played == 1) {
                    count++
                }
            }
            tvPlayedCount.text = String.format(getString(R.string.played_count), count, response.items.size)
            tvEdit.visibility = View.GONE
            llAddNodata.visibility = View.GONE
            editRV.visibility = View.VISIBLE
            rlSort.visibility = View.VISIBLE
            recInfoAdapter.setNewData(response.items)
            // Appends a second reference to the first item, so the list ends with one extra entry
            // that the item click listener treats as the add tile.
            recInfoAdapter.addData(response.items[0])
        } else {
            empty = true
            editRV.visibility = View.GONE
            rlSort.visibility = View.GONE
            tvEdit.visibility = View.GONE
            llAddNodata.visibility = View.VISIBLE
        }
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun onSuccess2(presenter: FavoriteBookContract.Presenter) {
        this.presenter = presenter
    }

    override fun showComment(bestid: String, playbookCommentResponse: PlaybookCommentResponse) {
        // The first returned comment is used as the editor's starting text. With no items the
        // editor starts empty.
        var existComment = if (playbookCommentResponse.items.isEmpty()) {
            ""
        } else {
            playbookCommentResponse.items[0].comment
        }
        // The text is cut to the editor's 140-character limit, with a toast when it is cut. For
        // example, a 150-character comment keeps only its first 140 characters.
        if (existComment.length > 140) {
            existComment = existComment.substring(0, 140)
            ToastUtils.showToastResId(R.string.refer_length_over_limit)
        }
        val config = FloatEditorConfig.Builder()
                .setHint(getString(R.string.add_recomment_max_write))
                .setTitle(getString(R.string.add_recommend))
                .setInitialText(existComment)
                .setInputType(1)
                .setMaxLength(140)//最大输入长度
                .setAllowEmptySubmit(false)
                .setMaxLines(0)
                .build()
        FloatEditorDialog.start(this@AddFavoritePlayBookActivity, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                // bestid is the favorite entry id that showItemMenu passed to loadComment.
                val switchParam = RecommendationEditRequest(bestid, content)
                getPresenter()?.editRecommendation(switchParam)
            }
        })
    }

    // Each menu entry carries a code. Code 0 (refer comment) appears only when a playbookId is
    // given, code 1 (edit) always appears, and code 2 (clear, shown in red) appears only when
    // content is non-empty.
    fun showItemMenu(content: String, bestid: String, playbookId: String?) {
        val mData = ArrayList<TitledChoiceEntity>()
        if (!TextUtils.isEmpty(playbookId)) {
            mData.add(TitledChoiceEntity(getString(R.string.refer_playbook_comment), 0))
        }
        mData.add(TitledChoiceEntity(getString(R.string.edit_recommend), 1))
        if (!TextUtils.isEmpty(content)) {
            mData.add(TitledChoiceEntity(getString(R.string.clear_recommend), 2, resources.getColor(R.color.red_v3)))
        }
        DialogUtils2.showSelectDialogNoTitle(this, mData, BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = (adapter.getItem(position) as TitledChoiceEntity?)!!

            // The menu dispatches on the stored code, not on the row position, so missing entries
            // do not shift the meaning. For example, with no playbookId and some content the rows
            // are [1, 2], and tapping row 0 edits.
            when (item.position) {
                0 -> {
                    // The comment loaded here comes back through showComment, together with this
                    // bestid.
                    getPresenter()?.loadComment(playbookId.orEmpty(), bestid)
                }
                1 -> {
                    val config = FloatEditorConfig.Builder()
                            .setHint(getString(R.string.add_recomment_max_write))
                            .setTitle(getString(R.string.add_recommend))
                            .setInitialText(content)
                            .setInputType(1)
                            .setMaxLength(140)//最大输入长度
                            .setAllowEmptySubmit(false)
                            .setMaxLines(0)
                            .build()
                    FloatEditorDialog.start(this@AddFavoritePlayBookActivity, config, object : FloatEditorCallback {
                        override fun onSubmit(content: String) {
                            val switchParam = RecommendationEditRequest(bestid, content)
                            getPresenter()?.editRecommendation(switchParam)
                        }
                    })
                }
                2 -> {
                    // Clearing is sent as a recommendation edit with empty text.
                    val switchParam = RecommendationEditRequest(bestid, "")
                    getPresenter()?.editRecommendation(switchParam)
                }
            }
        })
    }

    fun refreshData() {
        // Performs the same reload as the presenter callbacks, but reads the presenter field
        // directly.
        presenter?.loadFavoriteBooks(account)
    }

}
