/*
 * Runs each note request on the IO scheduler, delivers the result on the main thread, and turns a
 * success into one View2 call. Every subscription goes through CallbackObserver with the shared
 * DisposableHolder, so dispose cancels all requests still in flight. Only successful results are
 * handled here. The presenter registers itself with the view in init, so the view only has to
 * construct it.
 */
package com.zalranor.detective.module.game.gaming.notepad.notelist

import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean
import com.zalranor.detective.model.source.bean.PlaybookNoteOpenBean
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource
import com.zalranor.detective.model.source.remote2.PlaybookRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PlaybookNoteCreatRes
import com.zalranor.detective.model.source.response.PlaybookNoteItem
import com.zalranor.detective.model.source.response.PlaybookNoteRes

class NoteListPresenter(val view: NoteListContract.View2) : NoteListContract.Presenter {
    private val requestManger = DisposableHolder()
    private val playbookRepository = PlaybookRepository.getInstance(PlaybookRemoteSource())

    /**
     * Both fields above are initialised before this runs, so the view receives a ready presenter.
     */
    init {
        view.onSuccess2(this)

    }


    override fun dispose() {
        requestManger.dispose()
    }

    override fun updateNoteOpen(playbookNoteOpenBean: PlaybookNoteOpenBean) {
        playbookRepository.openNote(playbookNoteOpenBean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(requestManger, view) {
            override fun onNext(t: BaseResponse) {
                // Uses the value that was requested, not anything read from the response.
                view.updateOpenState(playbookNoteOpenBean.is_open==1)

            }
        })
    }

    override fun loadNotes(roomId: String, userId: String?) {
        playbookRepository.getNoteList(roomId, userId).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<PlaybookNoteRes>(requestManger, view) {
            override fun onNext(t: PlaybookNoteRes) {
                view.showNoteList(t)
            }
        })
    }

    override fun editNote(playbooknoteItem: PlaybookNoteItem, editBean: PlaybookNoteEditBean) {
        playbookRepository.editNote(editBean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(requestManger, view) {
            override fun onNext(response: BaseResponse) {
                // The caller's item is updated in place before the view sees it, so every holder
                // of that same object also gets the new text.
                playbooknoteItem.content = editBean.content
                // isSuccess keeps its false default, so the view patches one row instead of
                // reloading.
                view.updatePlaybookNoteSuccess(playbooknoteItem)
            }
        })
    }

    override fun deleteNote(bean: PlaybookNoteDeleteBean, type: String) {
        playbookRepository.deleteNote(bean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<BaseResponse>(requestManger, view) {
            override fun onNext(response: BaseResponse) {
                // The id comes from the request bean, and type is passed through untouched for the
                // view's local cleanup.
                view.removeNote(bean.note_id, type)
            }
        })
    }

    override fun createNote(playbookNoteCreateBean: PlaybookNoteCreateBean) {
        playbookRepository.createNote(playbookNoteCreateBean).compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<PlaybookNoteCreatRes>(requestManger, view) {
            override fun onNext(playbookNoteCreatRes: PlaybookNoteCreatRes) {
                // Builds the new item from the request fields plus the server's note_id, with type
                // 1 and the signed-in user id, and passes true so the view reloads the list.
                view.updatePlaybookNoteSuccess(PlaybookNoteItem(playbookNoteCreateBean.content, playbookNoteCreatRes.note_id, playbookNoteCreateBean.length, playbookNoteCreateBean.start_position, playbookNoteCreateBean.story_clue_content, playbookNoteCreateBean.story_clue_id,1,UserPreferences.getInstance().userId),true)
            }
        })
    }
}
