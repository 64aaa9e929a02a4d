/*
 * Pairs a flag saying whether a video needs transferring with its size.
 */
package transfer

import android.util.Size

data class TransferInfo(val needToTransfer: Boolean, val videoSize: Size)
