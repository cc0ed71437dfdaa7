/*
 * Stand-in for the picture picker com.yanzhenjie:album (served, but built on the pre-AndroidX support
 * library): Album. It shows no picker; it records the last choice asked for (last), which a test
 * answers with the pictures a user would pick (Choice.pick), and the last gallery asked for.
 */
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public final class Album {
    /** The last picture choice started, or null. */
    public static Choice last;
    /** The pictures of the last gallery started, or null. */
    public static ArrayList<String> lastGallery;

    private Album() {
    }

    public static Choice image(Context context) {
        return new Choice();
    }

    public static Gallery gallery(Context context) {
        return new Gallery();
    }

    public static class Choice {
        public int selectCount;
        private Action<ArrayList<AlbumFile>> result;
        private Action<String> cancel;

        public Choice multipleChoice() {
            return this;
        }

        public Choice camera(boolean camera) {
            return this;
        }

        public Choice checkedList(ArrayList<AlbumFile> checked) {
            return this;
        }

        public Choice columnCount(int count) {
            return this;
        }

        public Choice selectCount(int count) {
            selectCount = count;
            return this;
        }

        public Choice widget(Widget widget) {
            return this;
        }

        public Choice onResult(Action<ArrayList<AlbumFile>> result) {
            this.result = result;
            return this;
        }

        public Choice onCancel(Action<String> cancel) {
            this.cancel = cancel;
            return this;
        }

        public void start() {
            last = this;
        }

        /** Answers the choice with these pictures, at most selectCount of them, as the picker does. */
        public void pick(String... paths) {
            ArrayList<AlbumFile> files = new ArrayList<>();
            for (String p : paths) {
                if (selectCount <= 0 || files.size() < selectCount) files.add(new AlbumFile(p));
            }
            result.onAction(files);
        }
    }

    public static class Gallery {
        private ArrayList<String> paths;

        public Gallery checkedList(ArrayList<String> paths) {
            this.paths = paths;
            return this;
        }

        public void start() {
            lastGallery = paths;
        }
    }
}
