package com.zalranor.detective.model.source.response;

/**
 * The looks of a user, as the package lists them.
 */
public class UserCosplayResponse {

    /**
     * One look.
     */
    public static class ItemResponse {
    }
}
