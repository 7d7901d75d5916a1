/*
 * Shows the daily sign-in reward dialog at the top of the screen and drives it through
 * SignInPresenterImpl. Loading first fetches the user's sign state. That step stores the streak
 * index, the make-up count and today's flag, then requests the gift list, and the adapter is built
 * from the stored state. Tapping an item starts either a normal sign-in or a make-up sign-in, and
 * a successful make-up reloads the whole state.
 */
package com.zalranor.detective.module.home.fragments.usercenter.signin

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.SignGiftResponse
import com.zalranor.detective.model.source.response.SignReissueResponse
import com.zalranor.detective.model.source.response.UserSignResponse
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.dialog_siginin_weal.*

class SignInDialogFragment : BaseKTDialogFragment(), SignInContract.SignInView {
    // Stays null until loadData runs, because it is set only through setPresenter, which the
    // presenter's constructor calls.
    private var presenter: SignInContract.SignInPresenter? = null
    private var adapter: SignInDialogAdapter? = null
    // Zero-based index of today's item; once today is signed it points at the item already signed.
    private var seqCount = 0
    private var signed = false//今日是否已签到
    // Make-up count from the server; a non-zero value marks the item at this value minus one.
    private var retroactiveIndex: Int = 0 //当前签到补签下标


    companion object {
        fun newInstance(): SignInDialogFragment {
            return SignInDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.TOP)
        setWindowStyle(dialog?.window, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_siginin_weal
    }

    override fun initView() {

        val onclick = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.rlLayout -> dismiss()
                    R.id.rlGotoVip -> {
                        startActivity(BigVipPageActivity.createIntent(safeContext, "签到奖励"))
                        dismiss()
                    }
                    R.id.rlGotoMonthCard -> {
                        startActivity(ProductActivity.createIntent(activity, "签到奖励"))
                        dismiss()
                    }
                }
            }
        }
        rlLayout.setOnClickListener(onclick)
        rlGotoVip.setOnClickListener(onclick)
        rlGotoMonthCard.setOnClickListener(onclick)


    }

    override fun loadData() {
        // The constructor calls setPresenter, so this line must come first or the call below finds
        // a null presenter and does nothing.
        SignInPresenterImpl(this)
        presenter?.loadUserSign()
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun showSignGift(response: SignGiftResponse) {
        // Requires at least one item, because the last item is flagged by index size minus one.
        response.items[response.items.size - 1].type = true //标记最后一项
        //设置补签
        if (retroactiveIndex != 0) {
            response.items[retroactiveIndex - 1].showRetroactive = true
        }

        adapter = SignInDialogAdapter(response.items, seqCount, signed)
        adapter?.bindToRecyclerView(rvSignInlIst)
        adapter?.setOnItemClickListener { adapter, _, position ->
            val gift = adapter.getItem(position) as? SignGiftResponse.ItemResponse
            gift?.also {
                // A marked item starts a make-up request that also carries the brief of the item
                // at seqCount, or an empty string if that item is missing. Otherwise only the item
                // at exactly seqCount can be signed, and only while today is unsigned.
                if (it.isShowRetroactive) {
                    presenter?.signReissue(it.brief, (adapter.getItem(seqCount) as? SignGiftResponse.ItemResponse)?.brief
                        ?: "")
                } else if (position >= seqCount && position <= seqCount && !signed) presenter?.signIn(it.brief)
            }
        }
    }


    override fun showUserSign(response: UserSignResponse) {
        seqCount = response.seq_cnt
        retroactiveIndex = response.bu_cnt
        // The gift list is requested before the adjustment below runs. showSignGift reads seqCount
        // and signed only when that response is delivered.
        presenter?.loadSignGift()
        // Example: a streak of 3 with sign 1 gives seqCount 2, the item already signed today; with
        // sign 0 it stays 3, the next item to sign.
        if (response.sign == 1) {
            seqCount -= 1
            signed = true
        } else signed = false
    }

    override fun showSignSuccess(baseResponse: BaseResponse, brief: String) {
        ToastUtils.showCustomToast(String.format(StringHelper.getResourceString(R.string.already_received_houzhui), brief))
        // seqCount is left as it is, so the adapter now treats the item at that index as signed.
        signed = true
        adapter?.updateSignState(signed, seqCount)
    }

    override fun showReissueSuccess(baseResponse: SignReissueResponse, brief: String, curbrief: String) {
        // When sign equals "1", the toast names both briefs joined by an ideographic comma; any
        // other value names only the made-up item.
        if (baseResponse.sign.equals("1")) ToastUtils.showToast(String.format(StringHelper.getResourceString(R.string.already_received_houzhui), "$brief\u3001$curbrief"))
        else ToastUtils.showToast(String.format(StringHelper.getResourceString(R.string.already_received_houzhui), brief))
        // Reloading fetches the gift list again and builds a new adapter from the fresh streak and
        // make-up values.
        presenter?.loadUserSign()
    }


    override fun setPresenter(presenter: SignInContract.SignInPresenter) {
        this.presenter = presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
