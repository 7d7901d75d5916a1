/*
 * Lists .aac and .wav files in the audio directory, turns each file name into an AudioRecordBean
 * and gives the view the list sorted newest first. The constructor registers this presenter with
 * the view through setPresenter. The file scan runs inside an Observable composed with
 * RxSchedulers.ioToMainThread, and the observer hands the result to view.showRecords. Every
 * subscription is added to one DisposableHolder, and dispose disposes that holder.
 */
package com.zalranor.detective.module.live.recordlist

import com.velvivik.base.utils.FileUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.io.File

class RecordListPresenterImpl(val view: RecordListContract.View2) : RecordListContract.Presenter {
    private val disposables = DisposableHolder()

    init {
        view.setPresenter(this)
    }

    override fun loadRecords() {
        Observable.create(ObservableOnSubscribe<List<AudioRecordBean>> { emitter ->
            val audioDir = FileUtils.getAudioDir()
            val file = File(audioDir)
            // Creates the directory when it is absent, so a first run lists an empty folder
            // instead of a missing one.
            if (!file.exists()) {
                file.mkdirs()
            }
            val localRecords: ArrayList<AudioRecordBean> = arrayListOf()
            file.listFiles().forEach { it ->
                val name = it.name
                // Subdirectories, other extensions and names with no underscore add nothing to the
                // list.
                if (!it.isDirectory && (name.endsWith(".aac") || name.endsWith(".wav"))) {
                    // the part before the first "_" is the timestamp, the rest names the record
                    if (name.contains("_")) {
                        // Only the first underscore splits the name, so for "123_abc_d.aac" the
                        // time is 123 and the record name is "abc_d.aac", extension included.
                        val split = name.indexOf("_")
                        val timeStr = name.substring(0, split)
                        val roomId = name.substring(split + 1)
                        val timeStamp = parseTime(timeStr)
                        localRecords.add(AudioRecordBean(roomId, timeStamp, it.absolutePath))
                    }
                }
            }
            // newest first
            if (localRecords.size > 1) {
                localRecords.sortByDescending { it.time }
            }
            emitter.onNext(localRecords)
            emitter.onComplete()
        }).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<List<AudioRecordBean>>(view) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Kept so dispose can dispose it along with any earlier loads.
                disposables.addDisposable(d)
            }

            override fun onSuccess(t: List<AudioRecordBean>) {
                view.showRecords(t)
            }
        })
    }

    /**
     * Any prefix that is not a plain Long, such as "abc" or an empty string, yields 0, so those
     * files still appear in the list and sort after every record with a positive time.
     */
    fun parseTime(str: String): Long {
        return try {
            str.toLong()
        } catch (e: Exception) {
            0
        }
    }

    override fun dispose() {
        disposables.dispose()
    }
}
