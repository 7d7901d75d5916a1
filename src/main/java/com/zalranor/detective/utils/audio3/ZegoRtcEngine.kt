/*
 * Adapts the Zego Express SDK to the AudioEngine contract: start creates the engine with file
 * logging, and its event handler turns room, user, stream, sound-level and publish-quality
 * callbacks into calls on `config`. joinChannel logs into a room, and the first CONNECTED state
 * reports join success. muteLocal and setClientRole2 together decide whether the local stream,
 * whose ID is `uid`, is published. Effect and music players are created lazily from `engine` and
 * return false while it is null. When `enabled` is true, login, publishing, stream playback and
 * remote muting are skipped and join success is reported at once. stopWithCallback logs out, drops
 * every SDK reference and destroys the engine asynchronously.
 */
package com.zalranor.detective.utils.audio3

import com.velvivik.base.AppConstants
import com.velvivik.base.utils.FileUtils
import com.zalranor.detective.application.App
import com.zalranor.detective.utils.audio.RtcListener
import com.zalranor.detective.utils.audio.UserIdentity
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.utils.refresh.parseInt
import com.zalranor.detective.utils.refresh.parseLong
import im.zego.zegoexpress.ZegoAudioEffectPlayer
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.ZegoMediaPlayer
import im.zego.zegoexpress.callback.IZegoAudioEffectPlayerEventHandler
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback
import im.zego.zegoexpress.constants.ZegoAudioEffectPlayState
import im.zego.zegoexpress.constants.ZegoMediaPlayerState
import im.zego.zegoexpress.constants.ZegoRoomState
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.entity.ZegoAudioEffectPlayConfig
import im.zego.zegoexpress.entity.ZegoLogConfig
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser
import org.json.JSONObject
import java.io.File

class ZegoRtcEngine(
        appId: String,
        appSign: String,
        userId: String,
        handler: RtcListener,
        scenario: Int,
        enabled: Boolean
) : AudioEngine(appId, appSign, userId, handler, scenario, enabled) {

    /**
     * Null until start runs and again after stopWithCallback, so every use goes through a
     * null-safe call.
     */
    var engine: ZegoExpressEngine? = null
        private set

    /**
     * Set by the first CONNECTED state or by joinChannel when `enabled`; it separates a first
     * connect from a reconnect and decides whether stopWithCallback logs out.
     */
    private var loggedIn = false
    /**
     * While false, the next muteLocal call applies its state even when localMuted already matches,
     * so the first call after a join always starts or stops publishing.
     */
    private var publishSynced = false

    private var effectPlayer: ZegoAudioEffectPlayer? = null
    private var mediaPlayer: ZegoMediaPlayer? = null

    /**
     * True only between a successful load and the player reaching NO_PLAY or PLAY_ENDED; seekMusic
     * queues positions while it is false.
     */
    private var resourceLoaded = false
    // Seek requested before the resource finished loading; applied once it is loaded
    private var seekPosition = 0

    /**
     * Blocks a second destroy while one is still pending; it is cleared in the destroy completion
     * callback.
     */
    private var released = false

    /**
     * Room ID from the last joinChannel, used by resetChannel to log out of the same room.
     */
    private var channel = ""

    /**
     * True only for client role 1; muteLocal treats false as muted whatever the user asked.
     */
    private var autoPublish = true

    /**
     * The mute state the user asked for, kept apart from localMuted so a role change can reapply
     * it.
     */
    private var userMuted = localMuted

    override fun start() {
        val logConfig = ZegoLogConfig()
        val logDir = File(FileUtils.getLogDir(App.getAppContext()), "zego")
        if (!logDir.exists()) {
            logDir.mkdir()
        }
        logConfig.logPath = logDir.absolutePath
        logConfig.logSize = 3L * 1024 * 1024
        // The SDK applies log settings when the engine is created, so this call must come before
        // createEngine.
        ZegoExpressEngine.setLogConfig(logConfig)
        engine = ZegoExpressEngine.createEngine(channelName.parseLong(), token, AppConstants.httpDebugMode,
                ZegoScenario.COMMUNICATION, App.getInstance().application,
                object : IZegoEventHandler() {
                    override fun onRoomUserUpdate(roomID: String?, type: ZegoUpdateType?, list: ArrayList<ZegoUser>?) {
                        super.onRoomUserUpdate(roomID, type, list)
                        when (type) {
                            // Join and leave are reported with 0 as the second argument for every
                            // user in the batch.
                            ZegoUpdateType.ADD -> list?.forEach { config.onUserJoined(it.userID, 0) }
                            ZegoUpdateType.DELETE -> list?.forEach { config.onUserOffline(it.userID, 0) }
                            else -> {}
                        }
                    }

                    override fun onCapturedSoundLevelUpdate(p0: Float) {
                        super.onCapturedSoundLevelUpdate(p0)
                        if (!localMuted) {
                            // The local level is reported under ID "0" and scaled by 15 with
                            // truncation, e.g. 4.2 becomes 63; nothing is reported while locally
                            // muted.
                            config.onAudioVolumeIndication(listOf(UserIdentity("0", (p0 * 15).toInt())))
                        }
                    }

                    override fun onRemoteSoundLevelUpdate(p0: HashMap<String, Float>?) {
                        super.onRemoteSoundLevelUpdate(p0)
                        p0?.let {
                            val identities = mutableListOf<UserIdentity>()
                            it.forEach { (uid, volume) ->
                                identities.add(UserIdentity(uid, (volume * 15).toInt()))
                            }
                            config.onAudioVolumeIndication(identities)
                        }
                    }

                    override fun onPublisherQualityUpdate(streamID: String?, quality: ZegoPublishStreamQuality?) {
                        super.onPublisherQualityUpdate(streamID, quality)
                        when (quality?.level) {
                            // Maps quality levels onto 1 (EXCELLENT) to 5 (DIE), reported through
                            // event 11 for the local uid; unknown or null levels are ignored.
                            ZegoStreamQualityLevel.DIE -> config.onEvent(11, uid, 5)
                            ZegoStreamQualityLevel.BAD -> config.onEvent(11, uid, 4)
                            ZegoStreamQualityLevel.MEDIUM -> config.onEvent(11, uid, 3)
                            ZegoStreamQualityLevel.GOOD -> config.onEvent(11, uid, 2)
                            ZegoStreamQualityLevel.EXCELLENT -> config.onEvent(11, uid, 1)
                            else -> {}
                        }
                    }

                    override fun onRoomStateUpdate(roomID: String?, state: ZegoRoomState?, errorCode: Int, extendedData: JSONObject?) {
                        super.onRoomStateUpdate(roomID, state, errorCode, extendedData)
                        when (state) {
                            ZegoRoomState.CONNECTED -> {
                                // Sound level monitoring restarts on every connect, reconnects
                                // included, at a 300 ms interval.
                                engine?.startSoundLevelMonitor(300)
                                // Join success is reported once per login, because resetChannel
                                // and joinChannel clear loggedIn.
                                if (!loggedIn) {
                                    config.onJoinChannelSuccess(roomID ?: "", uid, 2)
                                } else {
                                    LogHelper.logError("reconnect to zego")
                                }
                                loggedIn = true
                            }
                            ZegoRoomState.DISCONNECTED -> {
                                // Only a disconnect with a non-zero error after a successful login
                                // raises event 13.
                                if (loggedIn && errorCode != 0) {
                                    config.onEvent(13, 3)
                                }
                            }
                            else -> {}
                        }
                    }

                    override fun onRoomStreamUpdate(roomID: String?, state: ZegoUpdateType?, list: ArrayList<ZegoStream>?, extendedData: JSONObject?) {
                        super.onRoomStreamUpdate(roomID, state, list, extendedData)
                        // Stream updates are ignored when `enabled`, matching joinChannel, which
                        // never logs into a room in that mode.
                        if (enabled) return
                        list?.forEach {
                            when (state) {
                                ZegoUpdateType.ADD -> {
                                    // Stream IDs are parsed as integers because remote users
                                    // publish under their uid; ADD reports false and starts
                                    // playback, DELETE reports true and stops it.
                                    config.onEvent(7, it.streamID.parseInt(), false)
                                    engine?.startPlayingStream(it.streamID)
                                }
                                ZegoUpdateType.DELETE -> {
                                    config.onEvent(7, it.streamID.parseInt(), true)
                                    engine?.stopPlayingStream(it.streamID)
                                }
                                else -> {}
                            }
                        }
                    }
                }
        )
    }

    override fun onChangeSuccess() {
        LogHelper.logError("changeSuccess zego")
    }

    override fun joinChannel(token: String, id: String) {
        channel = id
        // Without room login, success is reported at once and publishSynced is set, so muteLocal
        // acts only on real changes.
        if (enabled) {
            loggedIn = true
            publishSynced = true
            config.onJoinChannelSuccess(id, uid, 2)
        } else {
            loggedIn = false
            publishSynced = false
            engine?.loginRoom(id, ZegoUser(uid), ZegoRoomConfig().apply {
                this.token = token
                // Asks for user status notifications, which feed onRoomUserUpdate.
                isUserStatusNotify = true
            })
        }
    }

    override fun muteRemote(mute: Boolean) {
        // Repeated calls with the same value do nothing; when `enabled` only the flag is stored.
        if (remoteMuted != mute) {
            remoteMuted = mute
            if (!enabled) {
                engine?.muteAllPlayStreamAudio(remoteMuted)
            }
        }
    }

    override fun muteLocal(mute: Boolean) {
        // Publishing only happens when not muted and the role allows it
        userMuted = mute
        // For example, with role 2 (autoPublish false) and mute false, cmdMuted is true, so
        // publishing stops.
        val cmdMuted = mute || !autoPublish
        if (localMuted != cmdMuted || !publishSynced) {
            localMuted = cmdMuted
            if (!enabled) {
                if (localMuted) {
                    engine?.stopPublishingStream()
                } else {
                    // The stream ID is the local uid, the same ID that remote clients parse in
                    // onRoomStreamUpdate.
                    engine?.startPublishingStream(uid)
                }
            }
            publishSynced = true
        }
    }

    override fun isRemoteMuted() = remoteMuted

    override fun isLocalMuted() = localMuted

    override fun playEffect2(soundId: Int, filePath: String?): Boolean {
        if (effectPlayer == null) {
            createAudioEffectPlayer()
        }
        val config = ZegoAudioEffectPlayConfig()
        // Plays once, locally only, without mixing into the published stream.
        config.isPublishOut = false
        config.playCount = 1
        effectPlayer?.start(soundId, filePath, config)
        // True only when a player exists, which needs the engine; with no engine the call starts
        // nothing and returns false.
        return effectPlayer != null
    }

    override fun playEffectWithOptions(effectId: Int, url: String, loop: Boolean, isPublishOut: Boolean): Boolean {
        if (effectPlayer == null) {
            createAudioEffectPlayer()
        }
        val config = ZegoAudioEffectPlayConfig()
        if (loop) {
            // Looping maps to a play count of 0 and single playback to 1.
            config.playCount = 0
        } else {
            config.playCount = 1
        }
        config.isPublishOut = isPublishOut
        effectPlayer?.start(effectId, url, config)
        return effectPlayer != null
    }

    override fun setAllEffectsVolume(volume: Int): Boolean {
        if (effectPlayer == null) {
            createAudioEffectPlayer()
        }
        effectPlayer?.setVolumeAll(volume)
        return effectPlayer != null
    }

    override fun setEffectVolume(effectId: Int, volume: Int): Boolean {
        if (effectPlayer == null) {
            createAudioEffectPlayer()
        }
        effectPlayer?.setVolume(effectId, volume)
        return effectPlayer != null
    }

    /**
     * Unlike the other effect calls, this one does not create a player and returns false when none
     * exists.
     */
    override fun stopAllEffects2(): Boolean {
        effectPlayer?.stopAll()
        return effectPlayer != null
    }

    private fun createAudioEffectPlayer() {
        effectPlayer = engine?.createAudioEffectPlayer()
        effectPlayer?.setEventHandler(object : IZegoAudioEffectPlayerEventHandler() {
            override fun onAudioEffectPlayStateUpdate(audioEffectPlayer: ZegoAudioEffectPlayer?, soundId: Int, state: ZegoAudioEffectPlayState?, errorCode: Int) {
                // Both a natural end and a failed start, which is NO_PLAY with a non-zero error,
                // report onAudioEffectFinished for that sound ID.
                when (state) {
                    ZegoAudioEffectPlayState.NO_PLAY -> {
                        if (errorCode != 0) config.onAudioEffectFinished(soundId)
                    }
                    ZegoAudioEffectPlayState.PLAY_ENDED -> {
                        config.onAudioEffectFinished(soundId)
                    }
                    else -> {}
                }
            }
        })
    }

    override fun playMusic(filePath: String?, onlyLocalAudio: Boolean, playbackCount: Int): Boolean {
        // stop() returns Unit, so the elvis branch runs only when no player exists; an existing
        // player is stopped and reused.
        mediaPlayer?.stop() ?: run {
            createMediaPlayer()
        }
        // Only -1 turns on repeat; any other count, such as 3, plays once.
        if (playbackCount == -1) {
            mediaPlayer?.enableRepeat(true)
        } else {
            mediaPlayer?.enableRepeat(false)
        }
        if (onlyLocalAudio) {
            // Aux off keeps the music out of the published audio, so only this device hears it.
            mediaPlayer?.enableAux(false)
        } else {
            mediaPlayer?.enableAux(true)
        }
        // Cleared before loading so that seeks made during the load are queued and not sent to an
        // unloaded resource.
        resourceLoaded = false
        mediaPlayer?.loadResource(filePath, IZegoMediaPlayerLoadResourceCallback { errorCode ->
            if (errorCode == 0) {
                mediaPlayer?.start()
                resourceLoaded = true
                // Applies a seek queued by seekMusic once playback has started; a queued 0 is
                // never applied.
                if (seekPosition > 0) {
                    mediaPlayer?.seekTo(seekPosition.toLong(), null)
                    seekPosition = 0
                }
            } else {
                // A failed load reports 714 together with the SDK error code, and playback does
                // not start.
                config.onAudioMixingStateChanged(714, errorCode)
            }
        })
        return mediaPlayer != null
    }

    override fun stopMusic() {
        mediaPlayer?.stop()
    }

    override fun resumeMusic() {
        mediaPlayer?.resume()
    }

    override fun pauseMusic() {
        mediaPlayer?.pause()
    }

    override fun getMusicPosition(): Int {
        // Returns 0 when no player exists.
        return mediaPlayer?.currentProgress?.toInt() ?: 0
    }

    override fun getMusicDuration(): Int {
        return mediaPlayer?.totalDuration?.toInt() ?: 0
    }

    override fun seekMusic(position: Int): Boolean {
        if (resourceLoaded) {
            mediaPlayer?.seekTo(position.toLong(), null)
            seekPosition = 0
        } else {
            // A later call replaces an earlier queued position, so only the last seek before the
            // load finishes is applied.
            seekPosition = position
        }
        return mediaPlayer != null
    }

    private fun createMediaPlayer() {
        mediaPlayer = engine?.createMediaPlayer()
        mediaPlayer?.setEventHandler(object : IZegoMediaPlayerEventHandler() {
            override fun onMediaPlayerStateUpdate(mediaPlayer: ZegoMediaPlayer?, state: ZegoMediaPlayerState?, errorCode: Int) {
                super.onMediaPlayerStateUpdate(mediaPlayer, state, errorCode)
                when (state) {
                    // Both stop states clear resourceLoaded so that later seeks are queued until
                    // playMusic loads a resource again; only a natural end raises event 19.
                    ZegoMediaPlayerState.NO_PLAY -> resourceLoaded = false
                    ZegoMediaPlayerState.PLAY_ENDED -> {
                        resourceLoaded = false
                        config.onEvent(19)
                    }
                    else -> {}
                }
            }
        })
    }

    override fun setMusicVolume(volume: Int) {
        // Creating the player here lets the volume be set before the first playMusic, which then
        // reuses this player.
        if (mediaPlayer == null) createMediaPlayer()
        mediaPlayer?.setVolume(volume)
    }

    override fun setMusicPlayoutVolume(volume: Int) {
        if (mediaPlayer == null) createMediaPlayer()
        mediaPlayer?.setPlayVolume(volume)
    }

    override fun resetChannel(stop: Boolean) {
        // Clearing loggedIn makes the next CONNECTED report join success again instead of being
        // logged as a reconnect.
        loggedIn = false
        if (!enabled) {
            engine?.logoutRoom(channel)
        }
    }

    override fun setClientRole2(clientRole: Int) {
        // Only role 1 may publish. Re-running muteLocal with the user's own mute state starts or
        // stops publishing to match the new role.
        autoPublish = clientRole == 1
        muteLocal(userMuted)
    }

    override fun stopWithCallback(callback: AudioMixingCallback?) {
        // A second call while a destroy is pending returns at once and its callback is never
        // invoked.
        if (released) return
        released = true
        if (loggedIn) {
            resetChannel(false)
        }
        // References are dropped before the destroy, so calls made meanwhile become no-ops through
        // the null-safe accesses.
        engine = null
        effectPlayer = null
        mediaPlayer = null

        ZegoExpressEngine.destroyEngine(object : IZegoDestroyCompletionCallback {
            override fun onDestroyCompletion() {
                // Clearing the flag here lets a later start and stop cycle destroy again;
                // `callback` may be null.
                released = false
                callback?.onFinished()
            }
        })
    }

    override fun setInEarVolume(volume: Int) {
        // Values above 0 enable monitoring at twice the given volume, e.g. 40 becomes 80; 0 or
        // less turns it off.
        if (volume > 0) {
            engine?.enableHeadphoneMonitor(true)
            engine?.setHeadphoneMonitorVolume(volume * 2)
        } else {
            engine?.enableHeadphoneMonitor(false)
            engine?.setHeadphoneMonitorVolume(0)
        }
    }

    override fun setRecordingVolume(volume: Int) {
        if (this.scenario != 0) {
            // Scale the volume onto Zego's capture volume range of 0..120
            val zegoVolume = (120.0f / delayMs * volume).toInt()
            engine?.setCaptureVolume(zegoVolume)
        }
    }

    override fun getRecordingVolume(): Int {
        return 2
    }

}
