// Stand-in for the image picker (com.jaiky.imagespickers.ImageConfig): how many pictures may be picked
// and the request code the result comes back with. The picker stand-in has no screen, so the colours
// and camera choice are accepted and not used.
package com.jaiky.imagespickers;

public class ImageConfig {

    final int maxSize;
    final int requestCode;

    private ImageConfig(Builder builder) {
        maxSize = builder.maxSize;
        requestCode = builder.requestCode;
    }

    public static class Builder {

        private int maxSize = 9;
        private int requestCode;

        public Builder(ImageLoader imageLoader) {
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder singleSelect() {
            maxSize = 1;
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
