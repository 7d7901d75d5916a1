/*
 * Event that carries a purchased playbook's id and category.
 */
package com.zalranor.detective.model.event

class PlaybookPurchaseEvent(val playbookId: String, val cate: Int)
