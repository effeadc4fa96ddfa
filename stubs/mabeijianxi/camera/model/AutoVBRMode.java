// Stand-in for small-video-record's AutoVBRMode (library not served).
package mabeijianxi.camera.model;

public class AutoVBRMode extends BaseMediaBitrateConfig {
}
