/*
 * Supplies the album pager with one AlbumDetailFragment per album id. Each fragment is created
 * with its id and page position and wired to the AlbumListView callback.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumlist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.AlbumDetailFragment

class AlbumListAdapter(
        fm: FragmentManager,
        private val albumList: List<Int>,
        private val callback: AlbumListView
) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Because getCount equals the list size, the modulo never changes an in-range position.
        return AlbumDetailFragment.newInstance(albumList[position % albumList.size], position).also{it.setAlbumListView(callback)}
    }

    override fun getCount(): Int {
        return albumList.size
    }
}
