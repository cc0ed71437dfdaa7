/*
 * Stand-in for the QR scanner library cn.bertsir.zbar (QrCodeScan "zbarLibary", not served): the
 * scan screen's settings, kept as given so a test can read what the scanner was asked to show.
 */
package cn.bertsir.zbar;

/**
 * Each Builder setter writes one field of a single QrConfig that create returns as is, so setters
 * called after create still change the returned object.
 */
public class QrConfig {
    public String desText;
    public boolean showDes;
    public boolean showLight;
    public boolean showTitle;
    public boolean showAlbum;
    public int cornerColor;
    public int lineColor;
    public int lineSpeed;
    public int scanType;
    public int scanViewType;
    public int customBarcodeFormat;
    public boolean playSound;
    public boolean onlyCenter;
    public String titleText;

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setDesText(String text) { config.desText = text; return this; }
        public Builder setShowDes(boolean show) { config.showDes = show; return this; }
        public Builder setShowLight(boolean show) { config.showLight = show; return this; }
        public Builder setShowTitle(boolean show) { config.showTitle = show; return this; }
        public Builder setShowAlbum(boolean show) { config.showAlbum = show; return this; }
        public Builder setCornerColor(int color) { config.cornerColor = color; return this; }
        public Builder setLineColor(int color) { config.lineColor = color; return this; }
        public Builder setLineSpeed(int speed) { config.lineSpeed = speed; return this; }
        public Builder setScanType(int type) { config.scanType = type; return this; }
        public Builder setScanViewType(int type) { config.scanViewType = type; return this; }
        public Builder setCustombarcodeformat(int format) { config.customBarcodeFormat = format; return this; }
        public Builder setPlaySound(boolean play) { config.playSound = play; return this; }
        public Builder setIsOnlyCenter(boolean onlyCenter) { config.onlyCenter = onlyCenter; return this; }
        public Builder setTitleText(String text) { config.titleText = text; return this; }
        public QrConfig create() { return config; }
    }
}
