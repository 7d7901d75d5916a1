/*
 * Holds an achievement icon and the high, middle and low medal tiers.
 */
package com.zalranor.detective.model.source.response

data class CosOutFitMedalsResponse(val achieve_icon:String,val high:CosOutFitMedalsHigh,val low:CosOutFitMedalsLow,val middle:CosOutFitMedalsMiddle)
