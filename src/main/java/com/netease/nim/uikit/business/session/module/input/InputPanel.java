/*
 * Wires the bottom input bar found in the given view: the send button, the text box, an optional
 * emoji grid and an audio recorder. Text goes out through the container's proxy, and the text box
 * is cleared only when the proxy reports success. The send button is shown only while the trimmed
 * text is non-empty. Recording runs as initAudioRecord, then onStartAudioRecord, then
 * onEndAudioRecord, and the recording flag guards against ending twice. Empty hooks such as
 * switchToAudioLayout, updateTimerTip and the animation methods let subclasses add their own
 * views.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.fragment.InputChangeCallback;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;

//会话底部的输入栏：文字发送、按住录音、表情区的开合；子类在各个时机加上自己的界面变化
public class InputPanel implements IEmoticonSelectedListener {

    //短于一秒的录音不发送
    private static final long MIN_AUDIO_LENGTH = 1000;

    protected final Container container;
    protected final View view;
    protected final List<BaseAction> actions;
    protected EditText messageEditText;
    protected View sendMessageButtonInInputBar;
    protected CheckBox cbVoiceSwitcher;
    protected boolean touched = false;

    private final View inputPannelView;
    private final EmoticonPickerView emoticonPickerView;
    private InputChangeCallback inputChangeCallback;
    /**
     * Created anew by initAudioRecord and set to null by releaseRecorder, so each recording needs
     * initAudioRecord again.
     */
    private MediaRecorder audioRecorder;
    private File audioFile;
    private long recordStart;
    /**
     * True only between a successful start and the matching end; onEndAudioRecord returns early
     * while it is false, so repeated ends, or an end after a failed start, do nothing.
     */
    private boolean recording;

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        // Each action gets this panel's container here, which its getAccount, getSessionType and
        // sendMessage rely on.
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
        inputPannelView = view.findViewById(R.id.messageActivityBottomLayout);
        // Null when the layout has no emoji grid; the emoji methods check for that.
        emoticonPickerView = view.findViewById(R.id.emoticon_picker_view);
        messageEditText = view.findViewById(R.id.editTextMessage);
        sendMessageButtonInInputBar = view.findViewById(R.id.buttonSendMessage);
        cbVoiceSwitcher = view.findViewById(R.id.cbVoiceSwitcher);
        sendMessageButtonInInputBar.setOnClickListener(v -> onTextMessageSendButtonPressed());
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit, so the send button follows whether there is anything
                // to send.
                checkSendButtonEnable(messageEditText);
            }
        });
        // Sets the starting state, with the button hidden for an empty box.
        checkSendButtonEnable(messageEditText);
    }

    public View getInputPannelView() {
        return inputPannelView;
    }

    public void setInputChangeCallback(InputChangeCallback inputChangeCallback) {
        this.inputChangeCallback = inputChangeCallback;
    }

    private void onTextMessageSendButtonPressed() {
        // Trimmed, so text made only of spaces is not sent, and leading and trailing whitespace is
        // dropped from what is sent.
        String text = messageEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The box is cleared only when the proxy returns true; otherwise the text stays for
        // another try.
        if (container.proxy.sendMessage(createTextMessage(text))) {
            messageEditText.setText("");
        }
    }

    protected IMMessage createTextMessage(String text) {
        return MessageBuilder.createTextMessage(container.account, container.sessionType, text);
    }

    protected void checkSendButtonEnable(EditText editText) {
        boolean empty = TextUtils.isEmpty(editText.getText().toString().trim());
        sendMessageButtonInInputBar.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    protected void notifyInputChange(boolean show) {
        if (inputChangeCallback != null) {
            if (show) {
                inputChangeCallback.onShow();
            } else {
                inputChangeCallback.onDismiss();
            }
        }
    }

    /**
     * Closes the audio and emoji areas first; with needShowInput it also focuses the text box and
     * opens the soft keyboard.
     */
    protected void switchToTextLayout(boolean needShowInput) {
        hideAudioLayout();
        hideEmojiLayout();
        if (needShowInput) {
            messageEditText.requestFocus();
            inputMethodManager().showSoftInput(messageEditText, 0);
        }
    }

    protected void switchToAudioLayout() {
    }

    protected void hideAudioLayout() {
    }

    protected void hideEmojiLayout() {
        if (emoticonPickerView != null) {
            emoticonPickerView.setVisibility(View.GONE);
        }
    }

    protected void toggleEmojiLayout() {
        if (emoticonPickerView == null) {
            return;
        }
        // A tap while the grid is open only hides it. Opening it first hides the keyboard and the
        // audio area, so only one input area shows, and registers this panel as the grid's
        // listener.
        if (emoticonPickerView.getVisibility() == View.VISIBLE) {
            hideEmojiLayout();
        } else {
            hideInputMethod();
            hideAudioLayout();
            emoticonPickerView.show(this);
        }
    }

    //选中的表情插在光标处，删除键删去光标前一个字符
    @Override
    public void onEmojiSelected(String key) {
        // Delete is sent as a KEYCODE_DEL down event, so the text box deletes as if a key were
        // typed: the character before the cursor, or the selected text.
        if (EmoticonPickerView.DEL.equals(key)) {
            messageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }
        Editable text = messageEditText.getText();
        // Selection indexes are -1 when there is none, so they are clamped to 0. Min and max order
        // a reversed selection, e.g. start 5 and end 2 replace characters 2 to 5 with the emoji.
        int start = Math.max(messageEditText.getSelectionStart(), 0);
        int end = Math.max(messageEditText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), key);
    }

    protected void hideInputMethod() {
        inputMethodManager().hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        messageEditText.clearFocus();
    }

    protected void hideAllInputLayout(boolean immediately) {
        hideInputMethod();
        hideEmojiLayout();
        hideAudioLayout();
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    //录音：按下时准备并开始，松开时结束，手指移出按钮时提示松开取消
    protected void initAudioRecord() {
        // Each recording gets a new cache file named with the current time.
        audioFile = new File(view.getContext().getCacheDir(), "nim_audio_" + System.currentTimeMillis() + ".aac");
        audioRecorder = new MediaRecorder();
        audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, all before prepare.
        audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        audioRecorder.setOutputFile(audioFile.getPath());
    }

    protected void onStartAudioRecord() {
        // prepare or start may throw; the recorder is then released and recording stays false, so
        // the later end call returns early.
        try {
            audioRecorder.prepare();
            audioRecorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            return;
        }
        // Elapsed realtime measures the duration, so wall-clock changes do not affect it.
        recordStart = SystemClock.elapsedRealtime();
        recording = true;
        playAudioRecordAnim();
    }

    protected void onEndAudioRecord(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        // E.g. a release 800 ms after start gives a length of 800, below MIN_AUDIO_LENGTH, so the
        // file is deleted and nothing is sent.
        long length = SystemClock.elapsedRealtime() - recordStart;
        try {
            // stop throws when no valid audio was captured, as can happen right after start; that
            // case is treated as a cancel.
            audioRecorder.stop();
        } catch (RuntimeException e) {
            cancel = true;
        }
        // Released before the result is handled; the next recording must go through
        // initAudioRecord again.
        releaseRecorder();
        stopAudioRecordAnim();
        if (cancel || length < MIN_AUDIO_LENGTH) {
            audioFile.delete();
        } else {
            onRecordSuccess(audioFile, length, RecordType.AAC);
        }
    }

    protected void cancelAudioRecord(boolean cancel) {
        // Acts only while recording, passing the cancel state on to the tip hook.
        if (recording) {
            updateTimerTip(cancel);
        }
    }

    private void releaseRecorder() {
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        // Sends the file through the proxy as an audio message carrying the length measured in
        // onEndAudioRecord, in milliseconds.
        container.proxy.sendMessage(MessageBuilder.createAudioMessage(container.account, container.sessionType, audioFile, audioLength));
    }

    protected void updateTimerTip(boolean cancel) {
    }

    protected void playAudioRecordAnim() {
    }

    protected void stopAudioRecordAnim() {
    }

    //界面不在前台时结束录音，不发送
    public void onPause() {
        onEndAudioRecord(true);
    }
}
