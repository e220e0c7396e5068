package com.zaldalix.modle;

/**
 * The login screens' user holder: the same as User.
 */
public class UserInfo extends User {
}
