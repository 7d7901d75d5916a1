// Stand-in for VAP (com.tencent.qgame.animplayer, not served): an image or text slot of an animation.
package com.tencent.qgame.animplayer.mix

class Resource(val id: String, val tag: String)
