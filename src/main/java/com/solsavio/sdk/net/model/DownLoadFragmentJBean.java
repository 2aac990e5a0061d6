/*
 * Holds the download list as DownLoadList items. Each item gives a game's id, icon URL, name and
 * introduction as plain text, with getters only.
 */
package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * Reply of do=gamelist: the games offered for download.
 */
public class DownLoadFragmentJBean {

    /**
     * Null until set, so a reply with no data leaves no list at all rather than an empty one.
     */
    private List<DownLoadList> data;

    /**
     * One game of the list.
     */
    public static class DownLoadList {

        private String game_id;
        /**
         * Icon URL.
         */
        private String game_img;
        private String game_name;
        /**
         * Introduction text.
         */
        private String game_intr;

        public String getGame_id() {
            return game_id;
        }

        public String getGame_img() {
            return game_img;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_intr() {
            return game_intr;
        }
    }
}
