package com.zennoria.yzjapplication.bean;

/**
 * Values shared with the server: sign_key goes into every request's signature.
 */
public class Configure {
    public static String sign_key = "zennoria_yzj_2019";
}
