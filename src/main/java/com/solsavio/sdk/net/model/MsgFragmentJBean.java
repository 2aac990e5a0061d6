/*
 * A list of notices. Each Datas item gives an id, title, time, author, HTML content and an int
 * read flag, with getters only.
 */
package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * Reply of do=notice: the notices.
 */
public class MsgFragmentJBean {

    private List<Datas> data;

    /**
     * Returns the stored list itself, which is null when unset.
     */
    public List<Datas> getData() {
        return data;
    }

    /**
     * One notice.
     */
    public static class Datas {

        private String id;
        private String title;
        /**
         * create_time is kept as text, so no date parsing or ordering happens here.
         */
        private String create_time;
        private String author;
        /**
         * HTML.
         */
        private String content;
        /**
         * 0 = unread, 1 = read.
         */
        private int read;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getAuthor() {
            return author;
        }

        public String getContent() {
            return content;
        }

        /**
         * An unset read stays 0, so a notice counts as unread until it is marked.
         */
        public int getRead() {
            return read;
        }
    }
}
