/*
 * A full-screen dialog that pages through clues, with one ClueDetailFragment per clue in a
 * ViewPager. showClues rebuilds the page list, which the adapter holds by reference, and jumps to
 * the requested position. currentPosition tracks the visible page for the collect and note
 * buttons. Any page's selection, or a dismiss without one, reaches clickListener at most once per
 * listener set, because the listener is cleared after it fires. A selection also dismisses the
 * dialog.
 */
package com.zalranor.detective.module.game.gaming.cluedetail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.ItemCallback;
import com.zalranor.detective.model.source.bean.ClueItemBean;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.fragmentanim.ScaleInOutTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索列表页
 */
public class ClueListFragment extends BaseAllowStateLossDialogFragment {

    private ViewPager viewPager;
    private ItemCallback clickListener;
    /**
     * The same list object the adapter reads, so clearing and refilling it changes the pages after
     * notifyDataSetChanged.
     */
    private List<ClueDetailFragment> detailFragments;
    private ClueFragmentAdapter pagerAdapter;
    private ArrayList<ClueItemBean> clueItems;
    /**
     * Index of the page on screen. It is set by showClues and onPageSelected and read by both
     * button handlers.
     */
    private int currentPosition = 0;
    private ImageView collectionView;
    private ImageView ideaView;

    public static ClueListFragment newInstance(ArrayList<ClueItemBean> clueItems, int defaultPosition, boolean newClue) {
        ClueListFragment fragment = new ClueListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("clues", clueItems);
        args.putInt("position", defaultPosition);
        args.putBoolean("newClue", newClue);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overwrites the same three keys that newInstance writes, in the existing arguments bundle,
     * for the next reader of the arguments.
     */
    public void updateArguments(ArrayList<ClueItemBean> clueItems, int defaultPosition, boolean newClue) {
        Bundle bundle = getArguments();
        bundle.putParcelableArrayList("clues", clueItems);
        bundle.putInt("position", defaultPosition);
        bundle.putBoolean("newClue", newClue);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, styled by full_screen_dialog; onStart then stretches the window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_screen_dialog);
    }

    public void setClickListener(ItemCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void bindViews(View v) {
        viewPager = v.findViewById(R.id.vp_clues);
        collectionView = v.findViewById(R.id.ivCollection);
        ideaView = v.findViewById(R.id.ivIdea);
        ideaView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Opens the note dialog of the current page only if that page exists, is attached
                // and is visible.
                if (detailFragments.size() > currentPosition) {
                    ClueDetailFragment clueDetailFragment = detailFragments.get(currentPosition);
                    if (clueDetailFragment != null) {
                        if (clueDetailFragment.isAdded() && clueDetailFragment.isVisible()) {
                            clueDetailFragment.showAddNoteDialog();
                        }
                    }
                }

            }
        });
        collectionView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Toggles the current clue's collected state in PlayBookManager and swaps the icon
                // to match.
                ClueItemBean clueItem = clueItems.get(currentPosition);
                if (clueItem != null) {
                    if (PlayBookManager.getInstance().isCollected(clueItem.getId())) {
                        collectionView.setImageResource(R.drawable.ic_clue_uncollected);
                        PlayBookManager.getInstance().removeCollectedClue(clueItem.getId());
                    } else {
                        PlayBookManager.getInstance().addCollectedClue(clueItem.getId());
                        collectionView.setImageResource(R.drawable.ic_clue_collected);
                    }
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Drops window animations, sizes the window to the whole screen and lets content lay out
        // under a translucent status bar.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        View decorView = dialogWindow.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        dialogWindow.setAttributes(lp);
    }

    /**
     * A dismiss with the listener still set means nothing was chosen, so the listener receives
     * null. Clearing it afterwards keeps a later dismiss from firing it again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (clickListener != null) {
            clickListener.onItem(null);
            clickListener = null;
        }
    }

    public void showClues(ArrayList<ClueItemBean> items, int defaultPosition, boolean newClue) {
        // Rebuilds every page from scratch. Each new detail fragment forwards its selection, or
        // null, to clickListener once. It then dismisses this dialog whether or not a listener
        // remained.
        detailFragments.clear();
        clueItems = items;
        currentPosition = defaultPosition;
        for (ClueItemBean item : items) {
            ClueDetailFragment detailFragment = ClueDetailFragment.newInstance(item, newClue);
            detailFragment.setClickListener(new ItemCallback() {
                @Override
                public void onItem(DetectiveMessages.PlayerProfile item) {
                    if (clickListener != null) {
                        clickListener.onItem(item);
                        clickListener = null;
                    }
                    dismiss();
                }
            });
            detailFragments.add(detailFragment);
        }
        // getItemPosition returns POSITION_NONE, so this notification makes the adapter discard
        // its old pages and build the new ones. setCurrentItem then moves to defaultPosition.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(defaultPosition);
    }

    @Override
    protected void initData() {
        // The list and adapter must exist before showClues, which fills the list and notifies the
        // adapter.
        detailFragments = new ArrayList<>();
        clueItems = getArguments().getParcelableArrayList("clues");
        pagerAdapter = new ClueFragmentAdapter<>(getChildFragmentManager(), detailFragments);
        viewPager.setAdapter(pagerAdapter);
        int defaultPosition = getArguments().getInt("position", 0);
        showClues(clueItems, defaultPosition, getArguments().getBoolean("newClue"));
        // Saving is turned off so the ViewPager does not restore an old page position over the one
        // set by showClues.
        viewPager.setSaveEnabled(false);
        viewPager.setPageTransformer(false, new ScaleInOutTransformer());
        // Keeps currentPosition and the collect icon in step with the visible page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                ClueItemBean clueItem = clueItems.get(position);
                if (clueItem != null && PlayBookManager.getInstance().isCollected(clueItem.getId())) {
                    collectionView.setImageResource(R.drawable.ic_clue_collected);
                } else {
                    collectionView.setImageResource(R.drawable.ic_clue_uncollected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener was attached after showClues set the first page, so the icon for the
        // starting clue is set here directly.
        if (clueItems.get(currentPosition) != null && PlayBookManager.getInstance().isCollected(clueItems.get(currentPosition).getId())) {
            collectionView.setImageResource(R.drawable.ic_clue_collected);
        } else {
            collectionView.setImageResource(R.drawable.ic_clue_uncollected);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clue_list;
    }

    @Override
    protected VoidCallback getPresenter() {
        return null;
    }

    /**
     * Serves pre-built fragments from the shared list instead of creating them in getItem.
     */
    private static class ClueFragmentAdapter<T extends BaseFragment> extends FragmentStatePagerAdapter {
        private final List<T> fragments;

        public ClueFragmentAdapter(FragmentManager supportFragmentManager, List<T> fragments) {
            super(supportFragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Returning POSITION_NONE for every object tells FragmentStatePagerAdapter that no page
         * keeps its place, so each data change recreates all pages.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

}
