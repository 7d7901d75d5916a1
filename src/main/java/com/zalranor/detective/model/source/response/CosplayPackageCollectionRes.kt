/*
 * Package collection data holding only a list of outfit items.
 */
package com.zalranor.detective.model.source.response

data class CosplayPackageCollectionRes(val items:MutableList<CosplayCollectionOutfitItem>)
