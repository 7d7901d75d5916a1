package com.zalranor.detective.module.live.livingroom.fragment.setting.moregame

/**
 * 选择游戏返回
 * */
interface GameSelectListener {
    /**
     * @return true为选择有效，false为选择放弃
     * */
    fun onGameSelected(id: Int):Boolean
}
