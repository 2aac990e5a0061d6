/*
 * Lists a game's gift packages. Each GiftDatas mixes text fields with two int flags. The flags
 * default to 0 when unset, which means not claimed and no bound phone needed.
 */
package com.solsavio.sdk.net.model;

import java.util.List;

/**
 * Reply of do=gamecode: the game's gift packages.
 */
public class GiftFragmentJBean {

    private List<GiftDatas> data;

    /**
     * Returns the stored list itself, not a copy. It is null when unset.
     */
    public List<GiftDatas> getData() {
        return data;
    }

    /**
     * One gift package.
     */
    public static class GiftDatas {

        /**
         * num is text, so the "0" test for none left is a string comparison, not a numeric one.
         */
        private String name;
        /**
         * Remaining count; "0" = none left.
         */
        private String num;
        /**
         * Deadline.
         */
        private String e_date;
        /**
         * Icon URL.
         */
        private String img;
        /**
         * game_id, content and usage are plain text, with no format imposed here.
         */
        private String game_id;
        private String content;
        private String usage;
        /**
         * Code already claimed.
         */
        private String code;
        /**
         * Gift activity id.
         */
        private String hd;
        /**
         * 1 = already claimed.
         */
        private int had;
        /**
         * 1 = needs a bound phone.
         */
        private int is_bp;

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getE_date() {
            return e_date;
        }

        public String getImg() {
            return img;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getContent() {
            return content;
        }

        public String getUsage() {
            return usage;
        }

        public String getCode() {
            return code;
        }

        public String getHd() {
            return hd;
        }

        /**
         * had and code both describe a claimed package, but nothing here keeps them in step. had
         * can be 1 while code is still null.
         */
        public int getHad() {
            return had;
        }

        public int getIs_bp() {
            return is_bp;
        }
    }
}
