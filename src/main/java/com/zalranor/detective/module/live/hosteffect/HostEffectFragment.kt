/*
 * Shows one host-effect list per instance, either the owned effects or the full catalogue, chosen
 * by the type argument. loadData creates the presenter, whose constructor calls back onSuccess2 to
 * set the presenter field, then builds the adapter with a header and asks the presenter to fill it
 * through showEffects. User actions here never edit the list directly: they call
 * HostEffectManager, and the registered observer updates rows in onUsed, onRemoved and onAdded.
 * The observer is added in loadData and removed in onDestroyView.
 */
package com.zalranor.detective.module.live.hosteffect

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.observer.HostEffectManager
import com.zalranor.detective.model.source.observer.HostEffectObserver
import com.zalranor.detective.model.source.response.HostEffectItem
import com.zalranor.detective.model.source.response.HostEffectItemResponse
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener

class HostEffectFragment : BaseKtFragment(), HostEffectContract.View2 {
    var hostEffectAdapter: HostEffectAdapter? = null
    private var presenter: HostEffectContract.Presenter? = null
    var type = TYPE_MINE
    override fun onSuccess2(presenter: HostEffectContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_host_effect

    override fun initView() {
    }

    override fun loadData() {
        // Must run before loadEffects below; the presenter's init assigns the presenter field
        // through onSuccess2.
        HostEffectPresenter(this)
        arguments?.let {
            // A missing argument falls back to TYPE_MINE.
            type = it.getInt(ARG_TYPE, TYPE_MINE)
        }
        // Pairs with removeObserver in onDestroyView.
        HostEffectManager.getInstance().addObserver(listener)
        hostEffectAdapter = HostEffectAdapter(mutableListOf())
        // The header text depends on type and sits at adapter position 0, which is why observer
        // updates notify index i + 1.
        if (isAdded) {
            val headerView = layoutInflater.inflate(R.layout.header_host_effect_tip, null) as TextView
            headerView.text = if (type == TYPE_MINE) StringHelper.getResourceString(R.string.host_effect1) else StringHelper.getResourceString(R.string.host_effect2)
            hostEffectAdapter!!.addHeaderView(headerView)
        }

        requireView().findViewById<RecyclerView>(R.id.rvHostEffects).addItemDecoration(DividerItemDecoration(myContext, 1,
                DisplayUtils.dp2px(myContext, 0.5f), Color.parseColor("#272530")))
        hostEffectAdapter!!.bindToRecyclerView(requireView().findViewById(R.id.rvHostEffects))
        // Only the owned list offers deletion by long press.
        if (type == TYPE_MINE) {
            hostEffectAdapter!!.setOnItemLongClickListener { _, _, position ->
                if (hostEffectAdapter!!.itemCount > position) {
                    val item = hostEffectAdapter!!.getItem(position)
                    DialogUtils2.showListenerDialog(activity, StringHelper.getResourceString(R.string.confir_delete_effect), object : DialogButtonListener {
                        override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                            // Removal goes through the manager; the row disappears when onRemoved
                            // fires on the observer.
                            HostEffectManager.getInstance().removeItem(item!!.item)
                            return false
                        }

                        override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                            return false
                        }
                    })
                }
                // Returning true consumes the long press.
                true
            }
        }
        hostEffectAdapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (position < hostEffectAdapter!!.itemCount) {
                    val item = hostEffectAdapter!!.getItem(position)
                    when (view?.id) {
                        R.id.ivTag -> {
                            // On the owned list the tag moves the effect to the front; on the
                            // catalogue it adds the effect. Either way the row changes only
                            // through observer callbacks.
                            if (type == TYPE_MINE) {
                                HostEffectManager.getInstance().moveToFront(item!!.item)
                            } else {
                                HostEffectManager.getInstance().addItem(item!!.item)
                            }
                        }
                    }
                }
            }
        })
        // Safe-called, so nothing loads if no presenter was set.
        presenter?.loadEffects(type)
    }

    /**
     * Created once per fragment, so the same instance is both added and removed as the observer.
     */
    private val listener = object : HostEffectObserver {
        override fun onUsed(item: HostEffectItemResponse) {
            // Only the owned list reorders; the catalogue ignores use.
            if (type == TYPE_MINE && hostEffectAdapter != null) {
                val count = hostEffectAdapter!!.data.size
                var removedItem: HostEffectItem? = null
                // Finds the first row with a matching id, then reinserts it at index 0. For ids
                // [a, b, c], using c gives [c, a, b]; an unknown id changes nothing.
                for (i in 0 until count) {
                    if (hostEffectAdapter!!.getItem(i)!!.item.id == item.id) {
                        removedItem = hostEffectAdapter!!.getItem(i)
                        hostEffectAdapter!!.remove(i)
                        break
                    }
                }
                removedItem?.let {
                    hostEffectAdapter?.addData(0, it)
                }
            }
        }

        override fun onRemoved(item: HostEffectItemResponse) {
            val items = hostEffectAdapter!!.data
            val length = items.size
            // Stops at the first id match. The owned list drops the row, while the catalogue keeps
            // it but clears hasOwned so the add icon returns.
            for (i in 0 until length) {
                if (items[i].item.id == item.id) {
                    if (type == TYPE_MINE) {
                        hostEffectAdapter!!.remove(i)
                    } else {
                        items[i].hasOwned = false
                        // +1 skips the header view
                        hostEffectAdapter!!.notifyItemChanged(i + 1)
                    }
                    return
                }
            }
        }

        override fun onAdded(item: HostEffectItemResponse) {
            val items = hostEffectAdapter!!.data
            val length = items.size
            // The owned list appends a new owned row at the end; the catalogue only flips hasOwned
            // on a matching row and ignores unknown ids.
            if (type == TYPE_MINE) {
                val effectItem = HostEffectItem(item, HostEffectAdapter.OWNED_EFFECT)
                effectItem.hasOwned = true
                hostEffectAdapter!!.addData(effectItem)
            } else {
                for (i in 0 until length) {
                    if (items[i].item.id == item.id) {
                        items[i].hasOwned = true
                        // +1 skips the header view
                        hostEffectAdapter!!.notifyItemChanged(i + 1)
                        return
                    }
                }
            }
        }

    }

    override fun showEffects(effects: MutableList<HostEffectItem>) {
        // Replaces the adapter's whole data set with the presenter's list.
        hostEffectAdapter?.setNewData(effects)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    companion object FragmentFactory {
        /**
         * These values are also compared by the presenter to pick the data source.
         */
        const val TYPE_ALL = 0
        const val TYPE_MINE = 1
        const val ARG_TYPE = "type"

        /**
         * Stores the type in arguments, where loadData reads it.
         */
        fun newInstance(type: Int): HostEffectFragment {
            return HostEffectFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops manager events from touching an adapter whose view has been
        // destroyed.
        HostEffectManager.getInstance().removeObserver(listener)
    }

}
