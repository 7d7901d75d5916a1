/*
 * Shows one player's score details in a small centered dialog. newInstance stores the list as a
 * Parcelable array in the arguments. initData reads it back, orders mainline entries before extra
 * ones, and hands it to the ScoreDetailsAdapter created in bindViews.
 */
package com.zalranor.detective.module.game.gaming.gameresult;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.utils.DisplayUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.ScoreDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ScoreDetailsDialogFragment extends BaseDialogFragment {
    private ScoreDetailsAdapter detailsAdapter;

    public static ScoreDetailsDialogFragment newInstance(ArrayList<ScoreDetail> details) {
        Bundle args = new Bundle();
        ScoreDetailsDialogFragment fragment = new ScoreDetailsDialogFragment();
        args.putParcelableArrayList("scoreDetails",details);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_score_details;
    }

    @Override
    protected VoidCallback getPresenter() {
        // No presenter backs this dialog, since it only displays the list passed in.
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }


    @Override
    protected void bindViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_game_details);
        detailsAdapter = new ScoreDetailsAdapter(new ArrayList());
        // initData calls setNewData on this adapter, so it has to be created before initData runs.
        detailsAdapter.bindToRecyclerView(recyclerView);

    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();


        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // The window is centered and sized to 301 by 352 dp converted to pixels. FLAG_SECURE
        // blocks screenshots and screen recording of the dialog, and a tap outside closes it.
        wlp.width = DisplayUtils.dp2px(getActivity(), 301);
        wlp.height = DisplayUtils.dp2px(getActivity(), 352);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        window.setAttributes(wlp);
    }

    @Override
    protected void initData() {
        ArrayList<ScoreDetail> details = getArguments().getParcelableArrayList("scoreDetails");
        // When the argument list is missing, the adapter keeps its empty initial data.
        if (details!=null) {
            Collections.sort(details, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareDetails((ScoreDetail) o1, (ScoreDetail) o2);
                }

                public int compareDetails(ScoreDetail item1, ScoreDetail item2) {
                    // This returns -1 when only item1 has a mainline, 1 when only item2 has one,
                    // and 0 otherwise. With the stable sort, mainline entries come first in their
                    // original order and extra entries follow together, so the adapter's single
                    // header appears at the first of them.
                    return ((item2.getMainline() == null ? 0 : 1)) - ((item1.getMainline() != null ? 1 : 0));
                }
            });
            detailsAdapter.setNewData(details);

        }

    }
}
