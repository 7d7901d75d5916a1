/*
 * Holds a DiamondGiftProductRes together with a RedpackPropRes in one response.
 */
package com.zalranor.detective.model.source.response

data class DiamondGiftAndBagRes(val diamondGift: DiamondGiftProductRes, val packProp: RedpackPropRes)
