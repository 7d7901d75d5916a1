package com.zalranor.detective.model.source.response;

/**
 * Whether the user keeps the live room among the favourites.
 */
public class LiveRoomFavoriteResponse {
    private boolean is_favorite;

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
