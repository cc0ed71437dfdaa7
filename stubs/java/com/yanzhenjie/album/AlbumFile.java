/*
 * Stand-in for the picture picker com.yanzhenjie:album (served, but built on the pre-AndroidX support
 * library): AlbumFile, a picked picture by its path.
 */
package com.yanzhenjie.album;

public class AlbumFile {
    private String path;

    public AlbumFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
