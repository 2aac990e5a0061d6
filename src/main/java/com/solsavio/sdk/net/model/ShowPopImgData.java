package com.solsavio.sdk.net.model;

/**
 * Reply of do=news (pop-up image). No member of it is read anywhere.
 */
public class ShowPopImgData {
}
