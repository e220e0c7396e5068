/*
 * Minimum lengths, in characters, for usernames and passwords.
 */
package com.zaldalix.constance;

public class AccountConstance {
    public final static int USERNAME_MIN_LENGTH = 4;//用户名最小长度
    public final static int PASSWORD_MIN_LENGTH = 6;//密码最小长度
}
