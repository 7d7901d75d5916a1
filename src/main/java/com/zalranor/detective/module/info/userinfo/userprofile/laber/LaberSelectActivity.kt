/*
 * Shows the user's labels and a pool of recommended labels in two flow layouts. The user adds a
 * label by tapping a recommendation or typing one in a dialog, and removes one by tapping it. The
 * type and uid extras written by createIntent pick which labels are loaded. After every create or
 * delete the user list is reloaded and its adapter rebuilt. That list always ends with an empty
 * item that acts as the add button, so the cap of 6 adapter entries allows five real labels.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.laber

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.CreateLaberResponse
import com.zalranor.detective.model.source.response.CreateUserLaberRequest
import com.zalranor.detective.model.source.response.DeleteLaberRequest
import com.zalranor.detective.model.source.response.RecommendLaberItem
import com.zalranor.detective.model.source.response.RecommendLaberResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.flowlayout.FlowAdapter
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_laber_select.*

/**
 *
 * 标签页面
 */
class LaberSelectActivity : BaseActivity(), LaberContract.LaberView {
    // Set only through setPresenter; calls use ?. so they are skipped while it is null.
    private var presenter: LaberContract.LaberPresenter? = null
    // Assigned in onUserLabersResult; recommendation clicks check isInitialized because that
    // result may not have arrived yet.
    lateinit var flowLayoutAdapter: FlowAdapter<RecommendLaberItem>
    // Rebuilt each time recommendations arrive.
    lateinit var flowLayoutScrollAdapter: FlowAdapter<RecommendLaberItem>
    // Both values come from the intent and are reused for every reload.
    private var type = ""
    private var uid = ""

    override fun getLayoutId(): Int = R.layout.activity_laber_select

    override fun initView() {
        cmtb.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // The presenter's constructor calls setPresenter, which sets the presenter field; the
        // loads below depend on that having happened first.
        LaberPresenterImpl(this)

        // These keys must match the ones written in createIntent.
        type = intent.getStringExtra("type")
        uid = intent.getStringExtra("uid")

        // The two requests run independently, so either result may arrive first.
        presenter?.loadUserLabers(type, uid)
        presenter?.loadRecommendLabers(type)
        // The refresh control reloads only the recommendations; the user's labels stay as they
        // are.
        tvRefreshLaber.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.loadRecommendLabers(type)
            }
        })
    }

    override fun setPresenter(presenter: LaberContract.LaberPresenter) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? = presenter


    override fun onRecommendLabersResult(recommendLaberResponse: RecommendLaberResponse) {
        flowLayoutScrollAdapter = object : FlowAdapter<RecommendLaberItem>(recommendLaberResponse.items) {
            override fun getLayoutId(position: Int, bean: RecommendLaberItem): Int {
                return R.layout.item_laber_refresh_show
            }

            override fun convert(holder: ViewHolder, position: Int, bean: RecommendLaberItem) {
                holder.findView<View>(R.id.tv).visibility = View.VISIBLE
                holder.setText2(R.id.tv, bean.label)
            }

            override fun onItemClick(position: Int, bean: RecommendLaberItem) {
                if (!this@LaberSelectActivity::flowLayoutAdapter.isInitialized) {
                    LogUtils.e("flowLayoutAdapter is null")
                    return
                }
                // The count includes the trailing empty item: five real labels plus it makes 6, so
                // the tap only shows the limit toast.
                if (flowLayoutAdapter.count >= 6) {
                    com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.maximum_add_five_laber))
                } else {
                    // Sends the recommended label's text, not its id, together with the screen's
                    // type.
                    val request = CreateUserLaberRequest(bean.label, getType())
                    presenter?.createUserLaber(request)
                }
            }

        }
        flowScrollview.setAdapter(flowLayoutScrollAdapter)
    }


    fun getType(): String {
        return type
    }


    override fun onUserLabersResult(userLaberResoponse: RecommendLaberResponse) {

        flowLayoutAdapter = object : FlowAdapter<RecommendLaberItem>(userLaberResoponse.items) {
            override fun getLayoutId(position: Int, bean: RecommendLaberItem): Int {
                return R.layout.item_laber_select_layout
            }

            override fun convert(holder: ViewHolder, position: Int, bean: RecommendLaberItem) {
                // Remaining slots are 6 minus the count, e.g. 3 labels plus the empty item is 4,
                // which shows 2.
                tvLaberNum.text = String.format(getString(R.string.can_add_count_num),
                        6 - flowLayoutAdapter.getCount())
                val tvAdd = holder.findView<TextView>(R.id.iv_add)
                val tvTxt = holder.findView<TextView>(R.id.tv)

                // The last cell is the empty item added in this method. With at least one real
                // label before it, it shows a "+" icon; with none, it shows the prompt text.
                if (position == flowLayoutAdapter.count - 1) {
                    if (position >= 1) {
                        tvAdd.text = "+"
                        tvAdd.setBackgroundResource(R.drawable.ic_select_add)
                    } else {
                        tvAdd.text = getString(R.string.add_custom_laber)
                        tvAdd.setBackgroundResource(R.drawable.ic_no_laber_show)
                    }
                    tvTxt.visibility = View.GONE
                    tvAdd.visibility = View.VISIBLE
                } else {
                    tvAdd.visibility = View.GONE
                    tvTxt.visibility = View.VISIBLE
                }
                holder.setText2(R.id.tv, bean.label)
                holder.setOnClickListener2(R.id.iv_add, object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {

                        // Checked again at tap time, because the list may have been rebuilt since
                        // this cell was bound.
                        if (flowLayoutAdapter.count >= 6) {
                            com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.maximum_add_five_laber))
                        } else {

                            val config = FloatEditorConfig.Builder()
                                    .setTitle(getString(R.string.add_laber))
                                    .setHint(getString(R.string.please_input_laber_content))
                                    .setMaxLength(8)
                                    .setSubmitText(getString(R.string.confirm))
                                    .build()
                            FloatEditorDialog.start(this@LaberSelectActivity, config, object : FloatEditorCallback {
                                override fun onSubmit(content: String) {
                                    // Empty input only shows a toast. The limit is checked once
                                    // more because the list can change while the dialog is open.
                                    if (!TextUtils.isEmpty(content)) {
                                        if (flowLayoutAdapter.count >= 6) {
                                            com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.maximum_add_five_laber))
                                        } else {
                                            val request = CreateUserLaberRequest(content, getType())
                                            presenter?.createUserLaber(request)
                                        }
                                    } else {
                                        ToastUtils.showToast(getString(R.string.please_input_laber_content))
                                    }
                                }
                            })
                        }
                    }
                })
                // At 6 entries, which means five real labels, the add cell is hidden completely
                // and the other cells show their text.
                if (flowLayoutAdapter.count == 6) {
                    if (position == flowLayoutAdapter.count - 1) {
                        tvTxt.visibility = View.GONE
                        tvAdd.visibility = View.GONE
                    } else {
                        tvAdd.visibility = View.GONE
                        tvTxt.visibility = View.VISIBLE
                    }
                }
            }


            // Tapping a label cell sends a delete request with that item's id; the placeholder
            // (id 0, always last) is skipped.
            override fun onItemClick(position: Int, bean: RecommendLaberItem) {
                if (position == flowLayoutAdapter.count - 1) return
                val request = DeleteLaberRequest(bean.id)
                presenter?.deleteLaber(request)
            }

        }
        // Added after the server items so it is always last, which the position checks above
        // depend on.
        flowLayoutAdapter.add(RecommendLaberItem(0, ""))
        flowlayout.setAdapter(flowLayoutAdapter)
    }


    // The created label is not taken from the response; reloading the list shows it and updates
    // the remaining count.
    override fun onCreateLaberResult(createLaberResponse: CreateLaberResponse) {
        presenter?.loadUserLabers(type, uid)
    }

    // Reached after a successful delete.
    override fun refreshLabers() {
        presenter?.loadUserLabers(type, uid)
    }

    // Errors from any of the four requests end up here as a toast with the exception message.
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }


    companion object {

        /**
         * Writes the two extras that initData reads back.
         */
        fun createIntent(context: Context, type: String, uid: String): Intent {
            val intent =
                    Intent(context, LaberSelectActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("uid", uid)
            return intent
        }
    }


}
