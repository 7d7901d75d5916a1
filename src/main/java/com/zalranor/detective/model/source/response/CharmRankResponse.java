/*
 * Holds a charm ranking as a list of LevelRankResponse.RankResponse entries; the list stays null
 * until it is set or deserialized.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

public class CharmRankResponse {

    private List<LevelRankResponse.RankResponse> rank;

    public List<LevelRankResponse.RankResponse> getRank() {
        return rank;
    }

    public void setRank(List<LevelRankResponse.RankResponse> rank) {
        this.rank = rank;
    }


}
