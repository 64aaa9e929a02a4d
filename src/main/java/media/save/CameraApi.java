package media.save;

/**
 * Which platform camera API a camera object is built on.
 */
public enum CameraApi {
    AUTO,
    API_1,
    API_2
}
