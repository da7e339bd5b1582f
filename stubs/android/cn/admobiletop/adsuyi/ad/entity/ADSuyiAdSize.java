// Stand-in for the ADSuyi ad SDK: an ad's size in pixels.
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiAdSize {
    private final int width, height;

    public ADSuyiAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
