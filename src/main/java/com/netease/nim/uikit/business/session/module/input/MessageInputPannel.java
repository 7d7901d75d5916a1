/*
 * Extends InputPanel with a one-to-one chat toolbar: a record toggle, image picker, emoji and gift
 * buttons. One no-double-click listener dispatches by view id. Opening the recording area first
 * requires RECORD_AUDIO, and a denied request shows a dialog that can ask again. The press-to-talk
 * view drives recording through touch events, and the overridden layout and animation hooks keep
 * the record icon, timer and input-change notifications in step. switchFriendState sets the
 * friendState that gates the image button.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.view.WaveView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.module.Container;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.util.DialogUtils;
import com.netease.nim.uikit.util.NeteaseUtil;
import com.netease.nim.uikit.util.PermissionUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public class MessageInputPannel extends InputPanel {
	// 录音动画
	protected WaveView wvRecord;
	/**
	 * flRecord is the recording area toggled by the record button; vRecordAudio is the
	 * press-to-talk view wired in initAudioTouchCallback.
	 */
	protected View vRecordAudio, flRecord;
	protected View audioAnimLayout;


	private Chronometer time;
	private ImageView ivRecord,ivPic;
	private TextView timerTip;

	/**
	 * Zero means images may be sent; any other value makes the image button show a toast instead
	 * of opening the picker.
	 */
	private int friendState = 0;//好友状态

	public MessageInputPannel(Container container, View rootView, List<BaseAction> actions) {
		super(container, rootView, actions);
		// Hides the whole action row when the container turns the text/audio switch off.
		if (!container.isTextAudioSwitchShow()){
			rootView.findViewById(R.id.llAction).setVisibility(View.GONE);
		}
		audioAnimLayout = rootView.findViewById(R.id.layoutPlayAudio);
		time = (Chronometer)rootView.findViewById(R.id.timer);
		timerTip = (TextView)rootView.findViewById(R.id.timer_tip);
		// Shared by record, image, emoji and gift buttons; the branch is chosen by view id.
		final OnNoDoubleClickListener2 noDoubleClickListener = new  OnNoDoubleClickListener2() {
			@Override
			public void onNoDoubleClick(View v) {
				int id = v.getId();
				if (id == R.id.ivRecord) {
					// The record button toggles: when the recording area is absent or gone it
					// opens the audio layout, otherwise it returns to text input.
					if (null == flRecord
							|| flRecord.getVisibility() == View.GONE) {
						hideEmojiLayout();
						hideInputMethod();
						final Context context = v.getContext();
						PermissionUtil.checkGrantedPermission(v.getContext(), new PermissionUtil.RequestPermissionLisenter() {
							@Override
							public void onRequestSucceed() {
								switchToAudioLayout();
							}

							@Override
							public void onRequestFail() {
									// On denial a dialog is shown; its right button requests
									// RECORD_AUDIO again and only a grant opens the audio layout.
									DialogUtils.createPermisstionDialog(
											context,
											context.getString(R.string.uikit_permission_tip_title),
											context.getString(R.string.uikit_permission_recoed),
											context.getString(R.string.uikit_permission_cancel),
											context.getString(R.string.go_open),
											new DialogUtils.CommonDialogClickListener() {
												@Override
												public boolean onRightClick(Dialog dialog, View view) {
													PermissionUtil.checkpermission(context, new PermissionUtil.RequestPermissionLisenter() {
														@Override
														public void onRequestSucceed() {
															switchToAudioLayout();
														}

														@Override
														public void onRequestFail() {

														}
													}, Manifest.permission.RECORD_AUDIO);
													return false;
												}

												@Override
												public boolean onLeftClick(Dialog dialog, View view) {
													return false;
												}
											});
								}

						}, Manifest.permission.RECORD_AUDIO);
					} else {
						switchToTextLayout(true);
					}
				} else if (id == R.id.ivPic){
					// Blocks image sending for any friendState other than zero; switchFriendState
					// also swaps the icon to the disabled one.
					if (friendState != 0){
						ToastUtils.showShort(StringHelper.getResourceString(R.string.no_send_image_message));
					}else {
						hideAllInputLayout(false);
						// Assumes the first action in the list is the album picker, so the actions
						// list must be non-empty and ordered that way.
						actions.get(0).onClick();//0:相册监听器
					}
				} else if (id == R.id.emoji_button) {
					toggleEmojiLayout();
				} else if (id == R.id.ivGift){
					hideAllInputLayout(false);
					// The gift panel opens only when the hosting activity is a P2PMessageActivity.
					if (container.activity instanceof P2PMessageActivity){
						((P2PMessageActivity)container.activity).showGift();
					}
				}
			}
		};

		flRecord = rootView.findViewById(R.id.flRecord);
		wvRecord = (WaveView)rootView.findViewById(R.id.wvRecord);
		vRecordAudio = rootView.findViewById(R.id.vRecordAudio);

		ivRecord = (ImageView)rootView.findViewById(R.id.ivRecord);
		ivRecord.setOnClickListener(noDoubleClickListener);

		ivPic = (ImageView)rootView.findViewById(R.id.ivPic);//pic
		ivPic.setOnClickListener(noDoubleClickListener);

		rootView.findViewById(R.id.emoji_button).setOnClickListener(noDoubleClickListener);//emoji

		View ivGift = rootView.findViewById(R.id.ivGift);//gift

		ivGift.setOnClickListener(noDoubleClickListener);

		initAudioTouchCallback();
		// The gift button appears only in P2P sessions with a non-system account; otherwise both
		// it and the sGift view are hidden.
		if (container.sessionType == SessionTypeEnum.P2P
				&& !NeteaseUtil.isSysId(container.account)){
			ivGift.setVisibility(View.VISIBLE);
		}else {
			rootView.findViewById(R.id.sGift).setVisibility(View.GONE);
			ivGift.setVisibility(View.GONE);
		}


	}

	/**
	 * Press starts recording and shows the wave; release or cancel ends it, passing whether the
	 * finger left the allowed area; moving re-evaluates that cancel state.
	 */
	private void initAudioTouchCallback(){
		vRecordAudio.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					wvRecord.setVisibility(View.VISIBLE);
					wvRecord.setWaveCount(Integer.MAX_VALUE);
					touched = true;
					initAudioRecord();
					onStartAudioRecord();

					vRecordAudio.setBackgroundResource(R.drawable.nim_ic_audio_record_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					wvRecord.setVisibility(View.INVISIBLE);
					wvRecord.stopWaving();
					touched = false;
					onEndAudioRecord(isCancelled(view, event));
					vRecordAudio.setBackgroundResource(R.drawable.nim_ic_audio_record_normal);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					touched = true;
					cancelAudioRecord(isCancelled(view, event));
				}
				// Consuming every event keeps MOVE and UP coming to this view after the initial
				// DOWN.
				return true;
			}
		});
	}


	/**
	 * Cancelled when the finger is left or right of the view or more than 40 pixels above its top;
	 * for a view at x=100, y=800, width 200, a raw point (50, 900) or (150, 750) cancels, while
	 * (150, 770) does not, and moving below the view never cancels.
	 */
	private static boolean isCancelled(View view, MotionEvent event) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		if (event.getRawX() < location[0]
				|| event.getRawX() > location[0] + view.getWidth()
				|| event.getRawY() < location[1] - 40) {
			return true;
		}

		return false;
	}


	// 隐藏语音布局
	@Override
	protected void hideAudioLayout() {
		super.hideAudioLayout();
		// The visibility check makes notifyInputChange(false) fire only when the area actually
		// goes from shown to hidden.
		if (flRecord != null && ivRecord != null && flRecord.getVisibility() != View.GONE) {
			flRecord.setVisibility(View.GONE);
			notifyInputChange(false);
			ivRecord.setImageResource(R.drawable.nim_ic_audio_start_record);
		}
	}

	@Override
	protected void switchToAudioLayout() {
		super.switchToAudioLayout();
		hideEmojiLayout();
		hideInputMethod();
		if (flRecord != null && ivRecord != null) {
			// Likewise, notifyInputChange(true) and the recording icon change only on a real
			// hidden-to-shown transition.
			if (flRecord.getVisibility() != View.VISIBLE) {
				flRecord.setVisibility(View.VISIBLE);
				notifyInputChange(true);
				ivRecord.setImageResource(R.drawable.nim_ic_audio_is_recording);
			}
		}
	}


	@Override
	protected void updateTimerTip(boolean cancel) {
		super.updateTimerTip(cancel);
		// cancel is true while the finger is outside the area that keeps the recording, so the tip
		// reflects the current cancel state.
		if(cancel){
			timerTip.setText(R.string.recording_cancel_tip);
		}else{
			timerTip.setText(R.string.recording_cancel);
		}
	}

	@Override
	protected void playAudioRecordAnim() {
		super.playAudioRecordAnim();
		audioAnimLayout.setVisibility(View.VISIBLE);
		time.setBase(SystemClock.elapsedRealtime());//计时器清零
		time.start();
	}

	@Override
	protected void stopAudioRecordAnim() {
		super.stopAudioRecordAnim();
		audioAnimLayout.setVisibility(View.GONE);
		time.stop();
		time.setBase(SystemClock.elapsedRealtime());//计时器清零
	}

	/**
	 * Stores the new state and updates the image button icon; clicks read friendState later, so
	 * the icon and the click behavior agree.
	 */
	public void switchFriendState(int friendState){
		this.friendState = friendState;
		if (ivPic != null){
			ivPic.setImageResource(this.friendState == 0 ?
					R.drawable.nim_ic_pick_pic : R.drawable.nim_ic_pick_pic_disable);
		}
	}
}
