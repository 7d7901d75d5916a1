/*
 * Pairs the feedback screen with its presenter: submitFeedback is answered by onFeedbackSubmitted,
 * requestUploadToken by onUploadTokenReady with the same path, and loadFeedbackRecords by
 * showFeedbackRecords.
 */
package com.zalranor.detective.module.game.feedback;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.FeedBackBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.FeedbackRecordResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

/**
 * 反馈
 */

public interface FeedbackContract {
	interface Presenter extends VoidCallback {
		void submitFeedback(FeedBackBean feedBackBean);

		void requestUploadToken(UploadTokenBean uploadTokenBean, String imagePath);

		void loadFeedbackRecords(String feedbackId);
	}

	interface View2 extends ResultCallback2<Presenter> {
		void showFeedbackRecords(FeedbackRecordResponse response);

		void onUploadTokenReady(UploadTokenResponse responseBody, String path);

		void onFeedbackSubmitted();

		/**
		 * Lets the presenter hand itself to the view from its constructor.
		 */
		void attachPresenter(Presenter presenter);
	}
}
