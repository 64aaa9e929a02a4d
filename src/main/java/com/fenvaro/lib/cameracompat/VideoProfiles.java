/*
 * Looks up the CamcorderProfile that matches a fixed video size for a camera id, choosing the
 * time-lapse quality when the record mode asks for it and returning null when the device has no
 * such profile. 4KDCI and 2160P are also gated on the device reporting level 3 via DeviceLevel,
 * and 4KDCI, QHD, 2K and VGA on SDK 30 or later.
 */
package com.fenvaro.lib.cameracompat;

import android.media.CamcorderProfile;
import android.os.Build;
import android.util.Log;

import media.save.DeviceLevel;

public abstract class VideoProfiles {

    /**
     * Constants run from largest to smallest, and allSizes returns them in the same order.
     */
    public enum VideoSize {
        VideoSize_4KDCI(4096, 2160),
        VideoSize_2160P(3840, 2160),
        VideoSize_QHD(2560, 1440),
        VideoSize_2K(2048, 1080),
        VideoSize_1080P(1920, 1080),
        VideoSize_720P(1280, 720),
        VideoSize_480P(720, 480),
        VideoSize_VGA(640, 480);



        public final int width;
        public final int height;
        VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public static int getWidth(VideoSize size) {
            return size.width;
        }

        public static int getHeight(VideoSize size) {
            return size.height;
        }

        public static VideoSize[] allSizes() {
            return new VideoSize []{VideoSize_4KDCI, VideoSize_2160P, VideoSize_QHD, VideoSize_2K, VideoSize_1080P,
                    VideoSize_720P, VideoSize_480P, VideoSize_VGA};
        }

    }

    /**
     * Each case checks hasProfile before calling get, so a missing quality yields null instead of
     * a profile for another size. 2160P and 1080P always use the normal quality even in TIME_LAPSE
     * mode, and the full-level check applies only to the 4KDCI and 2160P cases.
     */
    public static CamcorderProfile getProfile(int id, VideoSize sizeEnum, CaptureOptions.RecordMode mode) {
        boolean isDeviceHeightLevel=isFullLevelDevice();
        Log.e("VideoTest", "sizeEnum="+sizeEnum);
        switch(sizeEnum){
            case VideoSize_4KDCI:
                if (Build.VERSION.SDK_INT >= 30) {
                    int quality=CamcorderProfile.QUALITY_4KDCI;
                    if(mode==CaptureOptions.RecordMode.TIME_LAPSE){
                        quality=CamcorderProfile.QUALITY_TIME_LAPSE_4KDCI;
                    }
                    Log.e("VideoTest", "hasProfile="+CamcorderProfile.hasProfile(id, quality)+"  isDeviceHeightLevel="+isDeviceHeightLevel);
                    if (CamcorderProfile.hasProfile(id, quality)&&isDeviceHeightLevel)
                        return CamcorderProfile.get(id, quality);
                }
                break;
            case VideoSize_2160P:
                Log.e("VideoTest", "hasProfile="+CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_2160P)+"  isDeviceHeightLevel="+isDeviceHeightLevel);
                if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_2160P)&&isDeviceHeightLevel)
                    return CamcorderProfile.get(id, CamcorderProfile.QUALITY_2160P);
                break;
            case VideoSize_QHD:
                if (Build.VERSION.SDK_INT >= 30) {
                    int quality=CamcorderProfile.QUALITY_QHD;
                    if(mode== CaptureOptions.RecordMode.TIME_LAPSE){
                        quality=CamcorderProfile.QUALITY_TIME_LAPSE_QHD;
                    }
                    if (CamcorderProfile.hasProfile(id, quality))
                        return CamcorderProfile.get(id, quality);
                }
                break;

            case VideoSize_2K:
                if (Build.VERSION.SDK_INT >= 30) {
                    int quality=CamcorderProfile.QUALITY_2K;
                    if(mode== CaptureOptions.RecordMode.TIME_LAPSE){
                        quality=CamcorderProfile.QUALITY_TIME_LAPSE_2K;
                    }
                    if (CamcorderProfile.hasProfile(id, quality))
                        return CamcorderProfile.get(id, quality);
                }
                break;

            case VideoSize_1080P:
                if (CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_1080P))
                    return CamcorderProfile.get(id, CamcorderProfile.QUALITY_1080P);
                break;
            case VideoSize_720P:
                int quality720P=CamcorderProfile.QUALITY_720P;
                if(mode== CaptureOptions.RecordMode.TIME_LAPSE){
                    quality720P=CamcorderProfile.QUALITY_TIME_LAPSE_720P;
                }
                if (CamcorderProfile.hasProfile(id, quality720P))
                    return CamcorderProfile.get(id, quality720P);
                break;
            case VideoSize_480P:
                int quality480P=CamcorderProfile.QUALITY_480P;
                if(mode== CaptureOptions.RecordMode.TIME_LAPSE){
                    quality480P=CamcorderProfile.QUALITY_TIME_LAPSE_480P;
                }
                if (CamcorderProfile.hasProfile(id, quality480P))
                    return CamcorderProfile.get(id, quality480P);
                break;
            case VideoSize_VGA:
                if (Build.VERSION.SDK_INT >= 30) {
                    int quality=CamcorderProfile.QUALITY_VGA;
                    if(mode== CaptureOptions.RecordMode.TIME_LAPSE){
                        quality=CamcorderProfile.QUALITY_TIME_LAPSE_VGA;
                    }
                    if (CamcorderProfile.hasProfile(id, quality))
                        return CamcorderProfile.get(id, quality);
                }
                break;
        }
        return null;
    }




    /**
     * Needs an exact match on both sides, so 1920x1080 gives VideoSize_1080P while 1080x1920 gives
     * null.
     */
    public static VideoSize findVideoSize(int width, int height){
        for (VideoSize size : VideoSize.values()) {
            if (width == VideoSize.getWidth(size) && height == VideoSize.getHeight(size)) {
                return size;
            }
        }
        return null;
    }

    public static boolean isFullLevelDevice(){
        return DeviceLevel.getLevel()== 3;
    }
}
