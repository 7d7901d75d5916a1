/*
 * Reuses the product section item fields unchanged as the cosplay info for an outfit piece.
 */
package com.zalranor.detective.model.source.response

class CosplayCollectionInfo :CosProductResponse.SectionsBean.ItemsBean()
