package com.zalranor.detective.model.source.bean.fiction

//小说数据实体类
data class NovelListItem(
    val author: NovelListAuthor?,
    var comment_cnt: Int,
    val content: String,
    val created_at: String,
    val description: String,
    val id: Int,
    val image_url: String,
    var like_cnt: Int,
    val name: String,//标题
    val read_cnt: Int,
    val series: NovelSeries,
    val tag: String,
    val is_comment: Int,
    val series_id:Int?,
    var is_like: Int,
    var is_recommend: Int  //是否推荐
)
