/*
 * Shows topics as banner pages, where each page is one list of topics laid out in a two-column
 * grid by an inner RecyclerView. onCreateHolder inflates the page, and onBindView gives it a fresh
 * TopicListAdapter filled with that page's list. A tap on a tile opens TopicDetailsActivity for
 * the topic at that index in the same list.
 */
package com.zalranor.detective.module.plaza.dynamiclist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.module.plaza.topicdetails.TopicDetailsActivity;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class TopicListBannerAdapter extends BannerAdapter<List<DynamicTopicResponse>, TopicListBannerAdapter.BannerViewHolder> {

    public TopicListBannerAdapter(List<List<DynamicTopicResponse>> datas) {
        super(datas);
    }


    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so the page is set to
        // MATCH_PARENT in both directions here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_list, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, List<DynamicTopicResponse> data, int position, int size) {

        // With two columns, a page of 4 topics fills 2 rows.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.recyclerView.getContext(), 2));

        TopicListAdapter adapter = new TopicListAdapter();

        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Here position is the tile's index in the inner adapter, which holds the same
                // list as data, so tapping the third tile (position 2) opens data.get(2).
                ActivityUtils.startActivity(TopicDetailsActivity.Launcher.createIntent(holder.recyclerView.getContext(), data.get(position).getId()));
            }
        });

        holder.recyclerView.setAdapter(adapter);
        adapter.setNewData(data);
    }


    /**
     * Holds the page's RecyclerView, looked up once when the holder is created.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        public BannerViewHolder(View view) {
            super(view);
            recyclerView = view.findViewById(R.id.rvTopicItem);
        }
    }
}
