/*
 * Presents a fixed-size, centered settings dialog with toggles for background music and click
 * sounds. It also offers actions for logout, clearing downloaded playbooks, feedback, help and
 * about. Toggle states are read from storage when the views are bound and written back on every
 * switch change: music through AppDataManager, and click sounds through the sound_effect key of
 * the constant_tag preferences. The feedback, help and about rows each start a new activity and
 * then close the dialog. In the code shown, the presenter is only created and returned to the base
 * class, and the errors it reports become toasts.
 */
package com.zalranor.detective.module.game.setting;

import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.clicksoundlib.ClickSoundUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.utils.clean.AppCleaner;
import com.zalranor.detective.utils.BgmUtils;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.ApiUrls;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.base.BaseDialogFragment;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.AppDataManager;
import com.zalranor.detective.model.net.ErrorHandler.ApiException2;
import com.zalranor.detective.module.game.feedback.FeedBackActivity;
import com.zalranor.detective.module.info.login.LoginActivity;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.velvivik.base.view.IOSSwitchView;
import com.zalranor.detective.view.listener.SafeClickListener;

import java.io.File;

public class SettingFragment extends BaseDialogFragment implements SettingContract.SettingView {
    private SettingContract.SettingPresenter presenter;
    private LinearLayout llSettings;
    private LinearLayout llAbout;
    private IOSSwitchView bgmSwitch;
    private IOSSwitchView soundSwitch;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its attributes can be changed here: it is
        // centered and sized to 315 by 485 dp, converted to pixels for the current screen.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DisplayUtils.dp2px(getActivity(), 315);
        lp.height = DisplayUtils.dp2px(getActivity(), 485);
        dialogWindow.setAttributes(lp);
    }


    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.iv_cancel).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                dismiss();
            }
        });
        bgmSwitch = view.findViewById(R.id.ssv_bgm_swtcher);
        soundSwitch = view.findViewById(R.id.sv_click_switch);

        // The switch starts from the stored music setting; the listener is attached afterwards, so
        // only later toggles reach setBgmEnabled.
        final Boolean bgmEnabled = AppDataManager.getInstance().isBgmEnabled();
        bgmSwitch.setOn(bgmEnabled);
        bgmSwitch.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateSwitched(boolean isOn) {
                setBgmEnabled(isOn);
            }
        });
        // Reads sound_effect with true as the default and writes it straight back, so the key is
        // stored even the first time the dialog opens.
        soundSwitch.setOn(SPUtils.getInstance("constant_tag").getBoolean("sound_effect", true));
        SPUtils.getInstance("constant_tag").put("sound_effect", soundSwitch.isOn());
        soundSwitch.setOnSwitchStateChangeListener(new IOSSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onStateSwitched(boolean isOn) {
                SPUtils.getInstance("constant_tag").put("sound_effect", isOn);
                // The preference and ClickSoundUtils are updated together, so the saved value
                // matches the live setting.
                ClickSoundUtils.setEnabled(isOn);
            }
        });

        llSettings = view.findViewById(R.id.lly_settings);

        Button button = view.findViewById(R.id.btn_exit);
        button.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.ic_btn_blue));
        button.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Logout order: the session is cleared, app storage is cleaned, the current
                // activity is finished and the login screen is started from it, and then the
                // playbook manager is reset. finish only schedules the close, so getActivity is
                // still usable for the start call.
                AppDataManager.getInstance().logout();
                AppCleaner.clear();
                getActivity().finish();
                startActivity(LoginActivity.start(getActivity()));
                PlayBookManager.getInstance().reset();
            }
        });

        view.findViewById(R.id.ll_clear_playbook).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Clears the playbooks and the notepad preferences, then deletes stored files from
                // two folders.
                PlayBookManager.getInstance().clearAll(getActivity());
                SPUtils.getInstance("notepad").clear();
                // Each direct entry of the app's external Downloads folder is deleted; a subfolder
                // that is not empty stays, because File.delete does not remove non-empty
                // directories.
                File extDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (extDir.isDirectory()) {
                    File[] files = extDir.listFiles();
                    if (files != null) {
                        for (File saved:files){
                            saved.delete();
                        }
                    }
                }
                // In the cache folder, only files whose names start with BGM- are removed and
                // other cached data stays; for example, BGM-track.mp3 is deleted while image.tmp
                // is kept.
                File cache = getActivity().getCacheDir();
                if (cache.isDirectory()) {
                    File[] files = cache.listFiles();
                    for (File bgm:files){
                        if (bgm.getName().startsWith("BGM-")){
                            bgm.delete();
                        }
                    }
                }

                ToastUtils.showToast("剧本已清空");
            }
        });

        // This row opens the feedback screen and then closes the dialog.
        llSettings.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                startActivity(FeedBackActivity.createIntent(getActivity()));
                dismiss();
            }
        });
        llAbout = view.findViewById(R.id.ll_about);
        llAbout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // About and help both open CommonWebViewActivity with a page address that
                // ApiUrls.getWebUrl builds from a relative path.
                getContext().startActivity(CommonWebViewActivity.newIntent(getContext(), ApiUrls.getWebUrl("/mp/aboutus")));
                dismiss();
            }
        });
        TextView tvVersion = view.findViewById(R.id.tv_version_code);
        // The version label is a fixed string, not read from the installed package.
        tvVersion.setText("版本号 V1.0.3");
        view.findViewById(R.id.lly_help).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                getContext().startActivity(CommonWebViewActivity.newIntent(getContext(), ApiUrls.getWebUrl("/mp/help")));
                dismiss();
            }
        });
    }

    private void setBgmEnabled(boolean isOn) {
        // The choice is stored before BgmUtils.updateBgm runs with 0 as its second argument.
        AppDataManager.getInstance().setBgmEnabled(isOn);
        BgmUtils.updateBgm(getContext(), 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }


    @Override
    protected BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The presenter is not stored here; the field is assigned through setPresenter.
        new SettingPresenterImpl(this);
    }

    @Override
    public void setPresenter(SettingContract.SettingPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void showError(ApiException2 error) {
        ToastUtils.showToast(error.message);
    }


}
