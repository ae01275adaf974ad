/*
 * Pairs the key string RegistrationType with two int choices, 1 for registered sampling and 2 for
 * a registered site inspection.
 */
package com.nj.xj.cloudsampling.constant;

public class ERegistrationType {
    public static String Key = "RegistrationType";
    public static int RegistrationSample = 1;//注册取样
    public static int RegistrationSiteInspection = 2;//注册现场检查
}
