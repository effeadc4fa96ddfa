// Stand-in for small-video-record's BaseMediaBitrateConfig (library not served).
package mabeijianxi.camera.model;

/**
 * Empty in this stub; the library class carries the encoding mode and bitrate values.
 */
public class BaseMediaBitrateConfig {
}
