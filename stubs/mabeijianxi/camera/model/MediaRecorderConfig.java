// Stand-in for small-video-record's MediaRecorderConfig (library not served): keeps each recorder setting.
package mabeijianxi.camera.model;

public class MediaRecorderConfig {

    public final BaseMediaBitrateConfig compressConfig;
    public final BaseMediaBitrateConfig mediaBitrateConfig;
    public final int smallVideoWidth;
    public final int smallVideoHeight;
    public final int recordTimeMax;
    public final int recordTimeMin;
    public final int maxFrameRate;
    public final int captureThumbnailsTime;

    private MediaRecorderConfig(Buidler builder) {
        compressConfig = builder.compressConfig;
        mediaBitrateConfig = builder.mediaBitrateConfig;
        smallVideoWidth = builder.smallVideoWidth;
        smallVideoHeight = builder.smallVideoHeight;
        recordTimeMax = builder.recordTimeMax;
        recordTimeMin = builder.recordTimeMin;
        maxFrameRate = builder.maxFrameRate;
        captureThumbnailsTime = builder.captureThumbnailsTime;
    }

    public static class Buidler {
        private BaseMediaBitrateConfig compressConfig;
        private BaseMediaBitrateConfig mediaBitrateConfig;
        private int smallVideoWidth;
        private int smallVideoHeight;
        private int recordTimeMax;
        private int recordTimeMin;
        private int maxFrameRate;
        private int captureThumbnailsTime;

        public Buidler doH264Compress(BaseMediaBitrateConfig config) {
            compressConfig = config;
            return this;
        }

        public Buidler setMediaBitrateConfig(BaseMediaBitrateConfig config) {
            mediaBitrateConfig = config;
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            smallVideoWidth = width;
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            smallVideoHeight = height;
            return this;
        }

        public Buidler recordTimeMax(int millis) {
            recordTimeMax = millis;
            return this;
        }

        public Buidler recordTimeMin(int millis) {
            recordTimeMin = millis;
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            maxFrameRate = rate;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            captureThumbnailsTime = seconds;
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
