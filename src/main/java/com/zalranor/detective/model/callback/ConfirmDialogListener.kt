package com.zalranor.detective.model.callback

/**
 * The name the lucky box screen uses for DialogClickListener.
 */
typealias ConfirmDialogListener = DialogClickListener
