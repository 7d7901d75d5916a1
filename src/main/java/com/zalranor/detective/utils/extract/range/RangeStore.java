/*
 * Persists, per id, a set of integer intervals in an MMKV store, each saved as a "start_end"
 * string in a string set. Adding loads the intervals, merges the new one with any it overlaps or
 * touches, and saves the result. Removing splits the one stored interval that fully contains the
 * cut. One shared instance keeps the store id in a static field, so forStoreId must be called
 * before each use, and the last call wins for all callers.
 */
package com.zalranor.detective.utils.extract.range;

import com.velvivik.base.utils.ToastUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 范围操作类，key为存储id，val为某id的范围起始
 */
public class RangeStore {
    private static RangeStore INSTANCE = new RangeStore();
    private final String separator = "_";
    /**
     * Static, so every caller of forStoreId shares it; interleaved use with different store ids
     * switches the target store.
     */
    private static String storeId;

    private RangeStore() {
    }

    public static RangeStore forStoreId(String storeId) {
        RangeStore.storeId = storeId;
        return INSTANCE;
    }

    public void addRange(String id, Range range) {
        int start = range.getStart();
        int end = range.getEnd();
        // Empty or inverted ranges such as (5, 5) or (8, 3) are ignored.
        if (end <= start) return;
        List<Range> rangeList = loadRanges(id);
        // mergeRange may change the passed Range's start and end, so the caller's object is
        // modified.
        mergeRange(range, rangeList);
        saveRanges(id, rangeList);
    }

    public void removeRange(String id, Range range) {
        int start = range.getStart();
        int end = range.getEnd();
        if (end <= start) return;
        List<Range> rangeList = loadRanges(id);

        Iterator<Range> iterator = rangeList.iterator();
        while (iterator.hasNext()) {
            Range cache = iterator.next();
            // Only a stored interval that fully contains the cut is split. A cut that spans two
            // intervals or only partly overlaps one changes nothing, and nothing is saved. For
            // example, stored (0, 10) minus (3, 5) becomes (0, 3) and (5, 10), and minus (0, 10)
            // removes it entirely.
            if (cache.getStart() <= start && cache.getEnd() >= end) {
                Range nextRange = null, head = null;
                if (cache.getStart() < start) {
                    head = new Range(cache.getStart(), start);
                }

                if (cache.getEnd() > end) {
                    nextRange = new Range(end, cache.getEnd());
                }

                // The break right after the adds keeps the iterator from advancing once the list
                // has been changed directly.
                iterator.remove();
                if (head != null) rangeList.add(head);
                if (nextRange != null) rangeList.add(nextRange);

                saveRanges(id, rangeList);
                break;
            }
        }
    }

    private void saveRanges(String id, List<Range> rangeList) {
        // The set drops duplicate strings and keeps no order, so loadRanges sorts after reading.
        Set<String> rangeStringSet = new HashSet<>();
        for (Range range : rangeList) {
            rangeStringSet.add(range.getStart() + separator + range.getEnd());
        }
        // Encoding replaces the whole set stored for this id.
        MMKV.mmkvWithID(storeId).encode(id, rangeStringSet);
    }

    /**
     * 加入新range，并合并重叠区间
     */
    private void mergeRange(Range range, List<Range> rangeList) {
        //已经覆盖该range，跳出
        Iterator<Range> iterator = rangeList.iterator();
        while (iterator.hasNext()) {
            Range cache = iterator.next();
            // Example with stored (0, 5) and (10, 15): adding (3, 12) meets the last branch
            // against (0, 5) and becomes (0, 12), then the middle branch against (10, 15) and
            // becomes (0, 15); both are removed and (0, 15) is added. Touching ends merge too, so
            // (5, 8) with (0, 5) gives (0, 8).
            if (cache.getStart() <= range.getStart() && cache.getEnd() >= range.getEnd()) {
                // The new range already lies inside a stored interval, so the list is left as
                // loaded and saved again unchanged.
                return;
            }
            // 新range包含该缓存区间
            if (range.getStart() < cache.getStart() && range.getEnd() > cache.getEnd()) {
                iterator.remove();
            } else if (range.getStart() < cache.getStart() && range.getEnd() >= cache.getStart() && range.getEnd() <= cache.getEnd()) {
                range.setEnd(cache.getEnd());
                iterator.remove();
            } else if (range.getStart() >= cache.getStart() && range.getStart() <= cache.getEnd() && range.getEnd() > cache.getEnd()) {
                range.setStart(cache.getStart());
                iterator.remove();
            }
        }
        rangeList.add(range);
    }

    public boolean isCovered(Range range, List<Range> rangeList) {
        boolean result = true;
        for (Range cache : rangeList) {
            // 原始列表包含该range
            if (cache.getStart() <= range.getStart() && cache.getEnd() >= range.getEnd()) {
                return false;
            }
        }
        return result;
    }

    public List<Range> loadRanges(String id) {
        List<Range> rangeList = new ArrayList<>();
        // A missing id yields an empty set and therefore an empty list.
        Set<String> rangeStringSet = MMKV.mmkvWithID(storeId).getStringSet(id, new HashSet<>());
        try {
            for (String rangeString : rangeStringSet) {
                String[] split = rangeString.split(separator);
                // Strings that do not split into exactly two parts are skipped. A non-numeric part
                // ends the loop and shows a toast, and the ranges parsed so far are still
                // returned, sorted.
                if (split.length == 2) {
                    int start = Integer.parseInt(split[0]);
                    int end = Integer.parseInt(split[1]);
                    rangeList.add(new Range(start, end));
                }
            }
        } catch (NumberFormatException e) {
            ToastUtils.showToast("类型转换异常");
        }
        Collections.sort(rangeList, new Comparator<Range>() {
            @Override
            public int compare(Range o1, Range o2) {
                // Sorts ascending by start using subtraction, which gives the right sign while the
                // difference of two starts fits in an int.
                return o1.getStart() - o2.getStart();
            }
        });
        return rangeList;
    }

    public static void clearStore(String storeId) {
        // Static: clears every id in the given store, whatever store id was last set through
        // forStoreId.
        MMKV.mmkvWithID(storeId).clear();
    }

}
