/*
 * Binds playbook search results into rows of title, summary and tag line. When a keyword is set,
 * the title and summary are parsed as HTML so that their em-marked parts are recoloured.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piasearch

import android.content.Context
import android.text.Spanned
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PiaPlaybookResponse
import com.zzhoujay.html.Html

class PiaResultAdapter(list: List<PiaPlaybookResponse>, context: Context) : BaseQuickAdapter<PiaPlaybookResponse, BaseViewHolder>(R.layout.item_pia_search_result, list) {
    var keyword: String? = null
    override fun convert(helper: BaseViewHolder, item: PiaPlaybookResponse) {
        // The keyword only acts as a switch: highlighted spans come from em tags already in the
        // text, not from matching the keyword. With no keyword the strings are set as they are.
        if (!TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tvTitle, item.title.highlight())
            helper.setText(R.id.tvDescribe, item.summary.highlight())
        } else {
            helper.setText(R.id.tvTitle, item.title)
            helper.setText(R.id.tvDescribe, item.summary)
        }
        // Tags are joined with four spaces, so tags a and b give "a    b", and null tags leave the
        // line empty.
        val stringBuilder = StringBuilder()
        if (item.tags != null) {
            for (tag in item.tags) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append("    ")
                }
                stringBuilder.append(tag)
            }
        }
        helper.setText(R.id.tvTag, stringBuilder.toString())
    }

    private fun String.highlight(): Spanned {
        // For example "a <em>cat</em>" becomes "a <font ...>cat</font>" before parsing, so only
        // the em-tagged words change colour.
        val replace = this.replace("<em>","<font color=\"#FFCD34\">").replace("</em>","</font>")
        return Html.fromHtml(replace, 0, null,
                null)
    }

}
