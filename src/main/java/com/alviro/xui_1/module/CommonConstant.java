/*
 * Fixed limits shared across the app: phone, password and code lengths plus the list page size;
 * the private constructor prevents instances.
 */
package com.alviro.xui_1.module;

public class CommonConstant {

    private CommonConstant() { }
    
    public static final int PHONE_NUMBER_LENGTH             = 11;
    public static final int PASSWORD_MAX_LENGTH             = 12;
    public static final int PASSWORD_MIN_LENGTH             = 6;
    public static final int VERIFICATION_CODE_LENGTH        = 6;
    
    public static final int PAGE_SIZE                       = 10;

}
