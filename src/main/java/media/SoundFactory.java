/*
 * Wraps one MediaActionSound in a Player that maps this app's sound numbers to platform sounds: 0
 * is focus complete, 1 is recording start, 2 is recording stop, and any other value is the shutter
 * click. Preloading loads only the shutter sound, and release frees the platform object.
 */
package media;

import android.content.Context;
import android.media.MediaActionSound;

/**
 * Camera sounds: shutter, focus and recording start/stop, played through the platform's
 * MediaActionSound.
 */
public final class SoundFactory {
    private SoundFactory() {
    }

    public interface Player {
        /** Plays one of the MediaActionSound sounds; 3 is the shutter in this app's numbering. */
        void play(int sound);

        void release();
    }

    public static Player create(Context context, boolean preload) {
        MediaActionSound sound = new MediaActionSound();
        // Loading ahead avoids a delay on the first shutter sound; the other sounds load on their
        // first play.
        if (preload) {
            sound.load(MediaActionSound.SHUTTER_CLICK);
        }
        return new Player() {
            @Override
            public void play(int id) {
                switch (id) {
                    case 0:
                        sound.play(MediaActionSound.FOCUS_COMPLETE);
                        break;
                    case 1:
                        sound.play(MediaActionSound.START_VIDEO_RECORDING);
                        break;
                    case 2:
                        sound.play(MediaActionSound.STOP_VIDEO_RECORDING);
                        break;
                    // Any number outside 0 to 2, including 3, plays the shutter click.
                    default:
                        sound.play(MediaActionSound.SHUTTER_CLICK);
                        break;
                }
            }

            @Override
            public void release() {
                sound.release();
            }
        };
    }
}
