/*
 * Collects user feedback (text, a contact, uploaded photos and device details) and sends it
 * through the feedback presenter. Earlier records and the input form share one list, with the form
 * and a horizontal photo strip in that list's footer. Choosing a picture requests an upload token,
 * then uploads the file and adds the returned string to the photo list. Intent extras can prefill
 * the text from a game state and load earlier records by feedbackId. initData relies on the views
 * and footers built in initView, and on the presenter attaching itself from its constructor.
 */
package com.zalranor.detective.module.game.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.DeviceUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BasePhotoActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.FeedBackBean;
import com.zalranor.detective.model.source.bean.GameFeedBackBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.FeedbackRecordResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.module.game.reportuser.ReportPhotoAdapter;
import com.zalranor.detective.utils.ChannelUtils;
import com.zalranor.detective.utils.QiniuZone2Uploader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;

import java.io.File;
import java.util.ArrayList;

/**
 * 意见反馈页面
 *
 */
public class FeedBackActivity extends BasePhotoActivity implements FeedbackContract.View2 {


	private RecyclerView photoRecyclerView;
	private RecyclerView feedbackRecyclerView;
	/**
	 * Both footers are inflated once in initFeedbackFooter and attached to their adapters in
	 * initData; the text inputs live inside feedbackFooterView.
	 */
	private View photoFooterView;
	private View feedbackFooterView;

	private EditText contentInput;
	private EditText contactInput;

	private FeedbackContract.Presenter presenter;

	private ReportPhotoAdapter photoAdapter;
	private FeedbackAdapter feedbackAdapter;
	/**
	 * Read from the intent in initData; supplies the playbook id on submit and the prefilled text.
	 */
	private GameFeedBackBean defaultFeedback = null;
	@Nullable
	private String feedbackId = null;

	/**
	 * Extras are added only when present, so initData reads back null for a missing bean or id.
	 */
	public static Intent createIntent(Context context, @Nullable GameFeedBackBean defaultFeedback, @Nullable String feedbackId) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		if (defaultFeedback != null) {
			intent.putExtra("default_feedback", defaultFeedback);
		}
		if (!TextUtils.isEmpty(feedbackId)) {
			intent.putExtra("feedbackId", feedbackId);
		}
		return intent;
	}

	public static Intent createIntent(Context context) {
		return createIntent(context, null, null);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feed_back;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		CommonToolBar toolbar = findViewById(R.id.ctb_toolbar);
		toolbar.setRightAction(getString(R.string.submit));
		toolbar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
			@Override
			public void onBack(View v) {
				finish();
			}

			@Override
			public void onRightTextAction(View v) {
				super.onRightTextAction(v);
				// Nothing is sent unless both text fields are non-empty.
				if (validateInput()) {
					FeedBackBean bean = new FeedBackBean();
					bean.setCate(2);
					bean.setStatus(1);
					// Images are attached only when the adapter reports items; otherwise the
					// bean's image list is left unset.
					if (photoAdapter != null && photoAdapter.getItemCount() > 0) {
						bean.setImages(photoAdapter.getData());
					}
					if (defaultFeedback != null) {
						bean.setPlaybook_id(defaultFeedback.getPlayBookId());
					}
					bean.setContact(contactInput.getText().toString());
					bean.setContent(contentInput.getText().toString());
					// Both android_imei and device_id carry the Android ID, and the OS string is
					// the API level, for example "Android 30".
					bean.setAndroid_imei(DeviceUtils.getAndroidId(FeedBackActivity.this));
					bean.setDevice_model(DeviceUtils.getModel());
					bean.setDevice_brand(DeviceUtils.getManufacturer());
					bean.setDevice_os("Android " + Build.VERSION.SDK_INT);
					bean.setApp_channel(ChannelUtils.getChannel(FeedBackActivity.this.getApplicationContext()));
					bean.setApp_code(41501);
					bean.setDevice_id(DeviceUtils.getAndroidId(FeedBackActivity.this));
					presenter.submitFeedback(bean);
				}
			}
		});
		feedbackRecyclerView = findViewById(R.id.rvFeedBacks);

		initFeedbackFooter();

	}

	private void initFeedbackFooter() {
		// Inflated without a parent because the adapter adds it later as a footer; the content and
		// contact fields and the photo strip all come from this view.
		feedbackFooterView = LayoutInflater.from(this).inflate(R.layout.foot_feedback_edit, null);
		contactInput = feedbackFooterView.findViewById(R.id.et_feedback_contact);
		TextView limitInfo = feedbackFooterView.findViewById(R.id.tv_feedback_count);
		contentInput = feedbackFooterView.findViewById(R.id.et_feedback_content);
		contentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = contentInput.getText().toString();
				limitInfo.setText(String.format(getResources().getString(R.string.feedback_count), content.length()));
			}
		});

		photoRecyclerView = feedbackFooterView.findViewById(R.id.rv_photos);
		photoRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));


		// This second footer is the tap target for adding photos and is attached to the photo
		// adapter in initPhotoList.
		photoFooterView = LayoutInflater.from(this).inflate(R.layout.foot_feedback_photo, null);

	}

	@Override
	protected void initData() {
		// The presenter's constructor calls attachPresenter, which fills the presenter field; that
		// must happen before loadFeedbackRecords below.
		new FeedbackPresenter(this);
		Intent intent = getIntent();
		setCropEnabled(true);
		// Both lists are built before the prefill is written; contentInput comes from the footer
		// inflated in initView.
		initFeedbackList();
		initPhotoList();
		feedbackId = intent.getStringExtra("feedbackId");
		defaultFeedback = intent.getSerializableExtra("default_feedback") == null ? null : (GameFeedBackBean) intent.getSerializableExtra("default_feedback");
		if (defaultFeedback != null) {
			// The prefill starts with the current_state text and adds a line for each non-empty
			// playbook name, role and phase; with all three empty only that heading is written.
			StringBuilder contentBuilder = new StringBuilder();
			contentBuilder.append(getString(R.string.current_state));
			if (!TextUtils.isEmpty(defaultFeedback.getPlayBookName())) {
				contentBuilder.append(getString(R.string.playbook_left));
				contentBuilder.append(defaultFeedback.getPlayBookName());
				contentBuilder.append("》\n");
			}
			if (!TextUtils.isEmpty(defaultFeedback.getRoleName())) {
				contentBuilder.append(getString(R.string.role));
				contentBuilder.append(defaultFeedback.getRoleName());
				contentBuilder.append("\n");
			}
			if (!TextUtils.isEmpty(defaultFeedback.getPhase())) {
				contentBuilder.append(getString(R.string.phase));
				contentBuilder.append(defaultFeedback.getPhase());
				contentBuilder.append("\n");
			}
			contentInput.setText(contentBuilder.toString());
		}
		// Earlier records load only for a non-empty id; otherwise the list holds only the form
		// footer.
		if (!TextUtils.isEmpty(feedbackId)) {
			presenter.loadFeedbackRecords(feedbackId);
		}
	}

	private void initFeedbackList() {
		feedbackAdapter = new FeedbackAdapter(new ArrayList<>());
		feedbackAdapter.addFooterView(feedbackFooterView);
		feedbackRecyclerView.setAdapter(feedbackAdapter);
	}

	private void initPhotoList() {
		photoAdapter = new ReportPhotoAdapter(R.layout.item_feedback_photo, new ArrayList<String>());
		photoAdapter.addFooterView(photoFooterView);
		photoFooterView.setOnClickListener(new OnNoDoubleClickListener2() {
			@Override
			public void onNoDoubleClick(View v) {
				pickAvatar(false);
			}
		});
		photoRecyclerView.setAdapter(photoAdapter);
		photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// Only the delete icon acts; removing a photo can bring back the add footer, for
				// example when going from 3 photos to 2.
				if (view.getId() == R.id.iv_delete) {
					photoAdapter.remove(position);
					updatePhotoFooterVisibility();
				}
			}
		});
	}

	@Override
	public void showFeedbackRecords(FeedbackRecordResponse records) {
		// Replaces the list contents; the form footer stays below the records.
		feedbackAdapter.setNewData(records.getItems());

	}

	@Override
	public void onUploadTokenReady(UploadTokenResponse tokenResponse, String imagePath) {
		String uploadToken = tokenResponse.getToken();

		QiniuZone2Uploader.upload(new File(imagePath), uploadToken, new QiniuZone2Uploader.Callback2() {
			@Override
			public void onSuccess(String s) {
				// If the activity is closing, the result is dropped without touching any view.
				if (isFinishing() || isDestroyed()) return;
				dismissLoadingDialog();
				if (photoAdapter.getData().size() <= 3) {
					// The new entry goes at the end, then the add footer is shown or hidden to
					// match the new count.
					photoAdapter.addData(photoAdapter.getData().size(), s);
				} else {
					ToastUtils.showToast(getString(R.string.exceed_upload_count));
				}
				updatePhotoFooterVisibility();
			}

			@Override
			public void onFailure(String errorInfo) {
				// The loading dialog opened in onImageSelected is also closed on failure.
				dismissLoadingDialog();
				ToastUtils.showToast(getString(R.string.Upload_Fail) + errorInfo);

			}
		});
	}

	private void updatePhotoFooterVisibility() {
		// At three or more photos the add footer becomes INVISIBLE, keeping its space but taking
		// no taps.
		if (photoAdapter.getData().size() >= 3) {
			photoFooterView.setVisibility(View.INVISIBLE);
		} else {
			photoFooterView.setVisibility(View.VISIBLE);
		}
	}

	private boolean validateInput() {
		// Both fields must be non-empty; one toast covers either being blank.
		if (TextUtils.isEmpty(contentInput.getText().toString())
				|| TextUtils.isEmpty(contactInput.getText().toString())) {
			ToastUtils.showToast(getString(R.string.writed_submitting));
			return false;
		}
		return true;
	}

	@Override
	protected VoidCallback getPresenter() {
		return presenter;
	}

	@Override
	public void onFeedbackSubmitted() {
		// The screen closes right after the toast once the server accepts the feedback.
		ToastUtils.showToast(getString(R.string.Feedback_submitted));
		finish();
	}

	@Override
	public void attachPresenter(FeedbackContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onError2(ErrorHandler.ApiException2 exception) {
		// Shows the exception's message as is.
		ToastUtils.showToast(exception.message);
	}

	@Override
	protected void onImageSelected(String imagePath, boolean isCropVersion) {
		// An empty path stops here before any loading dialog, so no upload starts.
		if (TextUtils.isEmpty(imagePath)) {
			ToastUtils.showToast(getString(R.string.Failed_to_get_image));
			return;
		}
		showLoading(getString(R.string.Uploading_the_picture));

		UploadTokenBean uploadTokenBean = new UploadTokenBean();
		// The token request carries only the type "image"; the path travels along so
		// onUploadTokenReady knows which file to send.
		uploadTokenBean.setType("image");
		presenter.requestUploadToken(uploadTokenBean, imagePath);

	}
}
