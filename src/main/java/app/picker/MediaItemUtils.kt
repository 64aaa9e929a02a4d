/*
 * Extension helpers on the picker's MediaItem that classify it by MIME type, build its MediaStore
 * content URI and read missing video metadata from the file with MediaMetadataRetriever. The size
 * and HDR checks store any width and height they read back into the item, so later calls see the
 * filled values. Each retriever is released in a finally block, and read or parse errors are
 * printed and then treated as missing data.
 */
package app.picker

import android.content.ContentUris
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Size
import app.media.ResolutionMatcher
import fenvaro.gallery.selector.data.MediaItem

/**
 * 工具类：图片/视频操作辅助方法
 * 包含：尺寸获取、类型判断、URI转换等常用工具方法
 */

// ==================== 尺寸相关 ====================

/**
 * 获取媒体项的尺寸
 *
 * @return 包含宽高的Size对象（宽×高）
 */
fun MediaItem.resolveSize(): Size {
    // Only videos with a non-positive width or height are read from the file. The read values are
    // written into the item. If either key is empty, or reading or parsing throws, the result is
    // Size(0, 0) and the stored values are left unchanged.
    if (isVideo() && (getWidth() <= 0 || getHeight() <= 0)) {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(getPath())
            val widthText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val heightText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            if (!TextUtils.isEmpty(widthText) && !TextUtils.isEmpty(heightText)) {
                setWidth(widthText!!.toInt())
                setHeight(heightText!!.toInt())
                return Size(getWidth(), getHeight())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }
        return Size(0, 0)
    }
    return Size(getWidth(), getHeight())
}

/**
 * Images use the Images table, videos the Video table, and anything else the external Files table.
 * The item id is appended, so id 42 yields the base URI ending in /42.
 */
fun MediaItem.getContentUri(): Uri {
    val baseUri = when {
        isImage() -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        isVideo() -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        else -> MediaStore.Files.getContentUri("external")
    }
    return ContentUris.withAppendedId(baseUri, getId())
}

// ==================== 类型判断 ====================

/**
 * 判断是否为图片
 */
fun MediaItem.isImage(): Boolean = getMimeType().contains("image")

/**
 * 判断是否为视频
 */
fun MediaItem.isVideo(): Boolean = getMimeType().contains("video")
/**
 * 判断是否为GIF动图
 */
fun MediaItem.isGif(): Boolean = getMimeType().contains("image/gif")




/**
 * Returns false for any non-video item. For a video, the result is true when
 * ResolutionMatcher.matches accepts the limit with the item's width and height, or when the clip
 * is detected as HDR.
 */
fun MediaItem.isSupportedSize(limit: Int): Boolean {
    if (!this@isSupportedSize.isVideo()) {
        return false
    }
    // db holds the HDR flag. The file is opened when the width or height is zero, to fill them in,
    // or on API R and later, to read the color keys. Otherwise db is false.
    val db = if (this.getWidth() == 0 || this.getHeight() == 0) {// 宽高缺失时才从文件读取宽高
        var isHDR = false
        var retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(this@isSupportedSize.getPath())
            val widthCalc =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val heightCalc =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            if (!TextUtils.isEmpty(widthCalc) && !TextUtils.isEmpty(heightCalc)) {
                this@isSupportedSize.setWidth(widthCalc!!.toInt())
                this@isSupportedSize.setHeight(heightCalc!!.toInt())
            }

            // The color transfer and color standard metadata keys need API R, so before that HDR
            // is never detected. The dimensions are still read.
            isHDR = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val colorTransferText =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER)
                val colorStandardText =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_STANDARD)
                if (!colorTransferText.isNullOrEmpty() && !colorStandardText.isNullOrEmpty()) {
                    val colorTransfer = colorTransferText.toInt()
                    val colorStandard = colorStandardText.toInt()
                    // HLG/PQ 传输特性 + BT.2020 色域视为 HDR 片源
                    (colorTransfer == MediaFormat.COLOR_TRANSFER_HLG || colorTransfer == MediaFormat.COLOR_TRANSFER_ST2084) && colorStandard == MediaFormat.COLOR_STANDARD_BT2020
                } else {
                    false
                }
            } else {
                false
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        isHDR
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        var isHDR = false
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(this@isSupportedSize.getPath())

            val colorTransferText =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER)
            val colorStandardText =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_STANDARD)
            if (!colorTransferText.isNullOrEmpty() && !colorStandardText.isNullOrEmpty()) {
                val colorTransfer = colorTransferText.toInt()
                val colorStandard = colorStandardText.toInt()
                // HLG/PQ 传输特性 + BT.2020 色域视为 HDR 片源
                isHDR =
                    (colorTransfer == MediaFormat.COLOR_TRANSFER_HLG || colorTransfer == MediaFormat.COLOR_TRANSFER_ST2084) && colorStandard == MediaFormat.COLOR_STANDARD_BT2020
            } else {
                isHDR = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release() // 不要忘记释放资源
        }
        isHDR
    } else {
        false
    }
    // The width and height used here may have just been updated from the file in the first branch.
    val isMatched = ResolutionMatcher.matches(limit, this@isSupportedSize.getWidth(), this@isSupportedSize.getHeight())
    return isMatched || db
}

// ==================== 清晰度过滤逻辑 ====================

fun MediaItem.isWithinQuality(quality: Int): Boolean {
    // The returned Size is ignored. The call runs so that a video's missing width and height are
    // stored on the item before they are read below.
    resolveSize()

    // Quality 1 checks against 2160, 2 against 1440 and 3 against 1080; any other value gives
    // false.
    return when (quality) {
        1 -> ResolutionMatcher.matches( 2160, getWidth(), getHeight()) // 4K
        2 -> ResolutionMatcher.matches( 1440, getWidth(), getHeight()) // 2K
        3 -> ResolutionMatcher.matches( 1080, getWidth(), getHeight()) // 1080p
        else -> false
    }
}
