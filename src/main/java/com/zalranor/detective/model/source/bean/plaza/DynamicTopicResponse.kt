/*
 * Holds the data types for posts, topics, comments, replies, likes and publish requests, all
 * nested inside the Parcelable topic class. Several of them implement Parcelable, and in each one
 * the Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two
 * must always change together. The feed item and the two comment types build a
 * SpannableStringBuilder once, with clickable mention spans that report a uid to the
 * DynamicListListener passed on that first build, and then return the cached text. The feed item
 * also reports an adapter item type that can be overridden locally, and it reports whether its
 * server type is one it can show.
 */
package com.zalranor.detective.model.source.bean.plaza

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListListener

/**
 * is_follow is the only var here, so follow state can be changed in place while the counts keep
 * their received values.
 */
data class DynamicTopicResponse(val id: Int = 0, val name: String?, val news_count: Int = 0, val like_count: Int = 0, val view_count: Int = 0, var is_follow: Int = 0, val pic: String?) : Parcelable {
    /**
     * Reads id, name, the three counts, is_follow and pic in write order. readString can return
     * null, which fits the nullable name and pic.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()) {
    }

    /**
     * Must stay in step with the Parcel constructor. Adding a field on only one side would shift
     * every later read onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(news_count)
        parcel.writeInt(like_count)
        parcel.writeInt(view_count)
        parcel.writeInt(is_follow)
        parcel.writeString(pic)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicTopicResponse> {
        override fun createFromParcel(parcel: Parcel): DynamicTopicResponse {
            return DynamicTopicResponse(parcel)
        }

        override fun newArray(size: Int): Array<DynamicTopicResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only type is needed at construction. Every other field starts as null and is set afterwards,
     * so a request carries only what the caller fills in.
     */
    data class PublishDynamicRequest(var type: Int) {
        var content: String? = null
        var media: List<PublishDynamicRequestMedia>? = null
        var tag: List<Int>? = null
        var at: List<String>? = null
        var city_id: Int? = null
        var visible_range: Int? = null
        var extra_type: Int? = null
        var extra_id: String? = null
        var is_no_comment: Int? = null
    }

    data class PublishDynamicRequestMedia(val width: Int, val height: Int, val type: Int, val url: String, val length: Long) {
        /**
         * The no-arg constructor gives zero width, height and length, an empty url and type 1.
         */
        constructor() : this(0, 0, 1, "", 0L)
    }

    data class PublishDynamicResponse(
        val article: Int,
        val author: AuthorResponse,
        val content: String,
        val create_time: String,
        val id: Int,
        val media: List<PublishTopicMedia>,
        val type: Int,
        val uid: Int,
        val update_time: String
    )

    data class PublishTopicAuthor(
        val avatar: String,
        val gender: Int,
        val id: Int,
        val nickname: String
    )

    data class PublishTopicMedia(
        val height: Int,
        val length: Int,
        val news_id: Int,
        val type: Int,
        val uid: Int,
        val url: String,
        val width: Int
    )

    data class DynamicRefreshInfo(val id: Int, val like: Int, var is_like: Boolean = false, val reply: Int, val is_no_comment: Int, val is_follow: Int, val is_stick: Boolean = false) : Parcelable {
        /**
         * Booleans travel as ints. Comparing with 1 means any stored value other than 1 comes back
         * false.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            1 == source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            1 == source.readInt()
        )

        override fun describeContents(): Int = 0
        /**
         * Writes is_like and is_stick as 1 or 0 so the constructor's 1 == readInt() restores them.
         * The order of writes must match the constructor's order of reads.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(id)
            writeInt(like)
            writeInt((if (is_like) 1 else 0))
            writeInt(reply)
            writeInt(is_no_comment)
            writeInt(is_follow)
            writeInt((if (is_stick) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DynamicRefreshInfo> = object : Parcelable.Creator<DynamicRefreshInfo> {
                override fun createFromParcel(source: Parcel): DynamicRefreshInfo = DynamicRefreshInfo(source)
                override fun newArray(size: Int): Array<DynamicRefreshInfo?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * When the constructor is called without items, it gets a fresh empty mutable list, so adding
     * to it needs no null check.
     */
    data class DynamicListResponse(var instruction: String? = null, var type: Int? = null, val items: MutableList<DynamicResponse> = mutableListOf())

    /**
     * Implements MultiItemEntity so a multi-type list adapter can choose a layout from
     * getItemType.
     */
    data class DynamicResponse(
        var id: Int,
        var city_name: String?,
        var content: String?,
        var like: Int,
        var reply: Int,
        var is_no_comment: Int? = null,//是否允许输入评论
        var is_top_pub: Int?,
        var create_time: String?,
        var update_time: String?,
        var mark: String?,
        var author: AuthorResponse?,
        var pub: DynamicPubRes? = null,
        var media: List<DynamicMediaResponse>? = null,
        var video: DynamicVideoResponse? = null,
        var is_like: Boolean = false,
        var type: Int = 0,
        var extra_type: Int?,
        var visible_range: Int? = null,
        var is_show_score: Int? = null,
        var tag: List<DynamicTopicResponse>?,
        var at: List<DynamicAtResponseItem>?,
        var playbook: DynamicPlaybookRes?,
        var toplist: List<List<DynamicTopicResponse>>?,
        var novel: NovelResponse?,
        var items: List<RecommendFriendItem>?
    ) : MultiItemEntity {
        /**
         * Example: type 2 gives "视频". Types without a label, such as 7 or 100, give an empty
         * string.
         */
        fun getTypeStr() = when (type) {
            DYNAMIC_TYPE_PUB -> "C位"
            DYNAMIC_TYPE_IMAGE -> "图片"
            DYNAMIC_TYPE_VIDEO -> "视频"
            DYNAMIC_TYPE_PLAYBOOK -> "剧本"
            else -> ""
        }

        /**
         * Type 6 counts only when extra_type is in 0..5. A null extra_type is treated as 6 and so
         * rejected. Examples: type 6 with extra_type 3 gives true; type 6 with null gives false;
         * types -1, 110 and 111 give false.
         */
        fun handledType(): Boolean = type == DYNAMIC_TYPE_IMAGE || type == DYNAMIC_TYPE_VIDEO || type == DYNAMIC_TYPE_PLAYBOOK || type == DYNAMIC_TYPE_TOPIC || type == DYNAMIC_TYPE_NORM || type == DYNAMIC_TYPE_RECOMMEND || type==DYNAMIC_TYPE_NOVEL
                || (type == DYNAMIC_TYPE_PUB && (extra_type ?: 6) in 0..5)


        companion object {
            const val DYNAMIC_TYPE_UNKNOWN = -1
            const val DYNAMIC_TYPE_IMAGE = 1
            const val DYNAMIC_TYPE_VIDEO = 2
            const val DYNAMIC_TYPE_PLAYBOOK = 4
            const val DYNAMIC_TYPE_TOPIC = 100//中间title只显示话题
            const val DYNAMIC_TYPE_NORM = 101//本地类型，type相同，mItemType不同展示不同
            const val DYNAMIC_TYPE_RECOMMEND = 102//本地类型，type相同，mItemType不同展示不同

            const val DYNAMIC_TYPE_PUB = 6
            const val DYNAMIC_TYPE_NOVEL=7
            // 110 and 111 are absent from handledType, so items of these types report false there.
            const val DYNAMIC_TYPE_CPUB = 110
            const val DYNAMIC_TYPE_CPUB_WED = 111
        }

        //文字描述
        var showContent: SpannableStringBuilder? = null
        //是否关注
        var is_follow: Int = 0
        /**
         * Declared in the body rather than the primary constructor, so the data-class equals,
         * hashCode, copy and toString ignore showContent, is_follow, imagePath and mItemType, and
         * a copy starts them at their defaults. imagePath is filled lazily by getImagePath.
         */
        var imagePath: ArrayList<String>? = null
        /**
         * While this is null, getItemType falls back to the server type.
         */
        private var mItemType: Int? = null

        fun fetchShowContent(callback: DynamicListListener): SpannableStringBuilder {
            if (showContent == null) {
                val contentBuilder = SpannableStringBuilder(content ?: "")
                at?.let { atList ->
                    atList.forEach {
                        val spanString = SpannableString(" @${it.nickname}")
                        spanString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                callback.onSelected(it.uid)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isAntiAlias = true
                                ds.isUnderlineText = false
                                // Replaces the default link colour with the app's yellow_v4
                                // colour, and underlining is turned off above.
                                ds.color = App.getAppContext().resources.getColor(R.color.yellow_v4)
                            }
                        }, 0, spanString.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        contentBuilder.append(spanString)
                    }
                }
                showContent = contentBuilder
            }
            // This is non-null here because the branch above assigns showContent whenever it was
            // null.
            return showContent!!
        }

        /**
         * Returns the local override when one is set, otherwise type. Example: type 1 gives 1, and
         * after updateItemType(101) it gives 101 while type stays 1.
         */
        override fun getItemType(): Int = mItemType ?: type

        fun updateItemType(mItemType: Int) {
            this.mItemType = mItemType
        }

        /**
         * Copies the media urls into imagePath only on the first call and returns the same list
         * afterwards. When media is null the result is an empty list. Later changes to media are
         * not reflected unless imagePath is reset to null.
         */
        fun getImagePath(index: Int): ArrayList<String> {
            if (imagePath == null) {
                imagePath = arrayListOf()
                media?.forEach {
                    imagePath?.add(it.url)
                }
            }
            return imagePath!!
        }
    }

    /**
     * A plain class, not a data class, so equality is by identity and there is no generated copy.
     */
    class CachePublishDynamicBean(
        var content: String, var media: MutableList<DynamicPhotoBean>, var mediaPhoto: List<Photo>, var mediaType: Int, var tag: MutableList<DynamicTopicResponse>,
        var at: MutableList<AtUserInfo>, var city_id: Int, var visible_range: Int, var visible_range_name: String, var novelName:String,var novelDes:String,
        var novelId:String,var openC: Boolean = false, var extra_type: Int? = null, var is_no_comment: Int? = null
    ) {
        /**
         * Defaults: empty text and lists; mediaType, city_id and visible_range all set to 1; empty
         * names and novel fields; openC false; extra_type and is_no_comment null.
         */
        constructor() : this(
            "", mutableListOf(), mutableListOf(), 1, mutableListOf(), mutableListOf(),
            1, 1, "","" ,"","",false, null, null
        )
    }

    /**
     *  @param value 类型1 全部,2 关注,3 私密
     */
    data class VisibleRangeResponseItem(val desc: String, val title: String, val value: Int, var isSelected: Boolean = false) {
        companion object {
            const val TYPE_ALL = 1
            const val TYPE_FOLLOW = 2
            const val TYPE_SELF = 3
        }
    }

    data class NewsInitTypeItem(val title: String, val value: Int)


    data class NewsInitType(val image_text: NewsInitTypeItem?, val video: NewsInitTypeItem?)

    data class NewsInitResponse(val type: NewsInitType, var confirm_text: String? = null, val visible_range: ArrayList<VisibleRangeResponseItem>)

    data class AtUserInfo(var userid: String = "", var userName: String = "") {}

    data class AuthorResponse(
        val avatar: String = "",
        val avatar_mask: String = "",
        val gender: Int,
        val level: Int,
        val nickname: String = "",
        val uid: String,
        val big_vip: AuthorBigVip?
    ) : Parcelable {
        /**
         * Maps null strings to "" so the non-null String fields stay non-null after unparcelling.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable(AuthorBigVip::class.java.classLoader)
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(avatar)
            parcel.writeString(avatar_mask)
            parcel.writeInt(gender)
            parcel.writeInt(level)
            parcel.writeString(nickname)
            parcel.writeString(uid)
            parcel.writeParcelable(big_vip, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AuthorResponse> {
            override fun createFromParcel(parcel: Parcel): AuthorResponse {
                return AuthorResponse(parcel)
            }

            override fun newArray(size: Int): Array<AuthorResponse?> {
                return arrayOfNulls(size)
            }
        }


    }

    /**
     * expired_at goes through writeValue and readValue, which carry a type tag, so a null Long
     * survives the round trip. The as? cast yields null for anything that is not a Long.
     */
    data class AuthorBigVip(val expired_at: Long?, val icon: String?) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(expired_at)
            parcel.writeString(icon)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AuthorBigVip> {
            override fun createFromParcel(parcel: Parcel): AuthorBigVip {
                return AuthorBigVip(parcel)
            }

            override fun newArray(size: Int): Array<AuthorBigVip?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * at跳转
     */
    data class DynamicAtResponseItem(val nickname: String = "", val uid: String) : Parcelable {
        /**
         * Both strings fall back to "" when null is read, matching the non-null fields.
         */
        constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: ""
        )

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(nickname)
            writeString(uid)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DynamicAtResponseItem> = object : Parcelable.Creator<DynamicAtResponseItem> {
                override fun createFromParcel(source: Parcel): DynamicAtResponseItem = DynamicAtResponseItem(source)
                override fun newArray(size: Int): Array<DynamicAtResponseItem?> = arrayOfNulls(size)
            }
        }
    }

    data class DynamicCommentResponse(val items: MutableList<DynamicCommentItem>)

    data class CommentReplyListResponse(val items: MutableList<CommentReplyListItem>)

    data class DynamicLikeResponse(val items: MutableList<DynamicLikeItem>)

    /**
     * Both sides use the order height, length, thumbnail, url, width, with width last; keep them
     * aligned.
     */
    data class DynamicMediaResponse(
        val height: Int,
        val length: Int,
        val thumbnail: String = "",
        val url: String = "",
        val width: Int
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(height)
            parcel.writeInt(length)
            parcel.writeString(thumbnail)
            parcel.writeString(url)
            parcel.writeInt(width)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DynamicMediaResponse> {
            override fun createFromParcel(parcel: Parcel): DynamicMediaResponse {
                return DynamicMediaResponse(parcel)
            }

            override fun newArray(size: Int): Array<DynamicMediaResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class DynamicVideoResponse(
        val height: Int,
        val length: Int,
        val thumbnail: String = "",
        val url: String = "",
        val width: Int
    ) : Parcelable {
        /**
         * Float division of width by height. Example: 1920 by 1080 gives about 1.78. A height of 0
         * yields Infinity, or NaN when width is also 0, and throws no exception.
         */
        val videoWHRatio: Float
            get() = width * 1.0f / height

        /**
         * The !! throws if a null string is read. writeToParcel only ever writes these non-null
         * fields, so a round trip through this class reads back non-null values.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(height)
            parcel.writeInt(length)
            parcel.writeString(thumbnail)
            parcel.writeString(url)
            parcel.writeInt(width)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DynamicVideoResponse> {
            override fun createFromParcel(parcel: Parcel): DynamicVideoResponse {
                return DynamicVideoResponse(parcel)
            }

            override fun newArray(size: Int): Array<DynamicVideoResponse?> {
                return arrayOfNulls(size)
            }
        }
    }


    data class DynamicCommentItem(
        val author: DynamicCommentItemAuthor,
        val content: String,
        val create_time: String,
        val id: Int,
        var like: Int,
        var liked: Int,
        val news_id: Int,
        var replys_num: Int,
        var at: MutableList<DynamicAtResponseItem>
    ) {
        //评论
        var showContent: SpannableStringBuilder? = null
        /**
         * Same one-time build as the feed item. Here at is non-null, so every entry is appended
         * after content. The callback from the first call stays bound to the cached spans.
         */
        fun fetchShowContent(callback: DynamicListListener): SpannableStringBuilder {
            if (showContent == null) {
                val contentBuilder = SpannableStringBuilder(content)
                at.let { atList ->
                    atList.forEach {
                        val spanString = SpannableString(" @${it.nickname}")
                        spanString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                callback.onSelected(it.uid)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isAntiAlias = true
                                ds.isUnderlineText = false
                                ds.color = App.getAppContext().resources.getColor(R.color.yellow_v4)
                            }
                        }, 0, spanString.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        contentBuilder.append(spanString)
                    }
                }
                showContent = contentBuilder
            }
            return showContent!!
        }
    }

    data class DynamicCommentItemAuthor(
        val avatar: String,
        val avatar_mask: String,
        val gender: Int,
        val id: Int,
        val level: Int,
        val nickname: String,
        val big_vip: AuthorBigVip?
    )

    /**
     * 评论回复列表
     */
    data class CommentReplyListItem(
        val author: CommentReplyListItemAuthor,
        val content: String,
        val create_time: String,
        val dialog_to: DialogToResponse,
        val id: Int,
        val news_id: Int,
        var at: MutableList<DynamicAtResponseItem> = mutableListOf(),
        var like: Int = 0,
        var liked: Int = 0
    ) {
        //评论回复
        var showContent: SpannableStringBuilder? = null
        /**
         * With dialog_to present, the result is "回复 ", then the clickable nickname, then ":" and
         * the content. Otherwise it is the content followed by the mention spans, which here keep
         * the default link colour set by super.updateDrawState.
         */
        fun fetchShowContent(callback: DynamicListListener): SpannableStringBuilder {
            if (showContent == null) {
                val contentBuilder = SpannableStringBuilder(content)
                at?.let { atList ->
                    atList.forEach {
                        val spanString = SpannableString(" @${it.nickname}")
                        spanString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                callback.onSelected(it.uid)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.isAntiAlias = true
                                ds.isUnderlineText = false
                            }
                        }, 0, spanString.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                        contentBuilder.append(spanString)
                    }
                }
                if (dialog_to != null) {
                    val contentString = SpannableStringBuilder("回复 ")
                    val spanString = SpannableString(dialog_to?.nickname.toString())
                    spanString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Passes the dialog_to id converted to a String, matching the String
                            // uid that mention spans send.
                            callback.onSelected(dialog_to?.id?.toString() ?: "")
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isAntiAlias = true
                            ds.isUnderlineText = false
                            ds.color = App.getAppContext().resources.getColor(R.color.yellow_v4)
                        }
                    }, 0, spanString.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                    contentString.append(spanString)
                    // The content is appended as plain text. Example: nickname "B" and content
                    // "ok" give "回复 B:ok", with only "B" clickable.
                    contentString.append(":$content")
                    showContent = contentString
                } else {
                    showContent = contentBuilder
                }
            }
            return showContent!!
        }

    }


    data class CommentReplyListItemAuthor(
        val avatar: String,
        val gender: Int,
        val id: Int,
        val nickname: String,
        val big_vip: AuthorBigVip?
    )

    data class DialogToResponse(
        val nickname: String,
        val id: Int,
        val gender: Int,
        val level: Int
    )

    /**
     * avatar_mask is typed Int here, while the author types hold it as a String.
     */
    data class DynamicLikeItem(
        val avatar: String,
        val avatar_mask: Int,
        val create_time: String,
        val gender: Int,
        val id: Int,
        val nickname: String
    )

    /**
     * level, type_time and type_style default to null, and num_players defaults to 0, when the
     * constructor is called without them.
     */
    data class DynamicPlaybookRes(
        val id: String,
        val name: String,
        val image: String,
        val level: String? = null,
        val mark: String,
        val type_time: String? = null,
        val type_style: String? = null,
        val num_players: Int = 0
    )

    data class UserDynamicResponse(val items: List<UserDynamicItem>)


    /**
     * media is a non-null list and is_like a plain Boolean, unlike the nullable fields of the feed
     * item.
     */
    data class UserDynamicItem(
        val author: UserDynamicItemAuthor,
        val content: String,
        val create_time: String,
        val id: Int,
        val is_like: Boolean,
        val like: Int,
        val media: List<DynamicMediaResponse>,
        val reply: Int,
        val update_time: String
    )

    /**
     * uid is an Int here, while AuthorResponse keeps uid as a String.
     */
    data class UserDynamicItemAuthor(
        val avatar: String,
        val gender: Int,
        val level: Int,
        val nickname: String,
        val uid: Int
    )

}
